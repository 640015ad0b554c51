/*
 * Builds three preset EmptyStateParameters from private inset and color sets. Each preset combines
 * one color set, one inset set, a TopBox and a SideBox, and leaves contentBox at its ContentInsets
 * default. The presets are computed once, in declaration order, when the object is first used, so
 * the private values they read must stay declared above them.
 */
package emptystates

import androidx.compose.ui.Alignment
import app.core.AppColors

object EmptyStateStyles {

    private val defaultInsets = BoxInsets(
        start = 0.06f,
        top = 0.12f,
        end = 0.24f,
        bottom = 0.08f
    )

    /**
     * This has the same end and bottom as defaultInsets, with start and top swapped; only
     * mediumParameters reads it.
     */
    private val compactInsets = BoxInsets(
        start = 0.12f,
        top = 0.06f,
        end = 0.24f,
        bottom = 0.08f
    )

    private val primaryColors: BackgroundColors = BackgroundColors(
        AppColors.primaryContainer,
        AppColors.tertiaryLight,
        0.5f
    )

    private val secondaryColors: BackgroundColors = BackgroundColors(
        AppColors.tertiaryLight,
        AppColors.surfaceDark,
        0.6f
    )

    private val tertiaryColors: BackgroundColors = BackgroundColors(
        AppColors.toolbarTint,
        AppColors.tertiaryLight,
        0.4f
    )

    /**
     * Big side box.
     * */
    val defaultParameters: EmptyStateParameters = run {
        // A spacing of 0.08 equals TopBox's own default, so passing it explicitly changes nothing.
        val top = TopBox(
            spacing = 0.08f,
            width = BoxWidth.SMALL,
            alignment = Alignment.Start
        )
        val side = SideBox(BoxHeight.BIG, 0.5f, Alignment.Start)
        EmptyStateParameters(primaryColors, defaultInsets, top, side)
    }

    /**
     * Smaller side box.
     * */
    val compactParameters: EmptyStateParameters = run {
        val top = TopBox(
            spacing = 0.08f,
            width = BoxWidth.BIG,
            alignment = Alignment.CenterHorizontally
        )
        // SideBox takes height, weight and alignment positionally, so the 0.45 here is the weight.
        val side = SideBox(BoxHeight.SMALL, 0.45f, Alignment.Start)
        EmptyStateParameters(secondaryColors, defaultInsets, top, side)
    }

    /**
     * Medium side box.
     * */
    val mediumParameters: EmptyStateParameters = run {
        val top = TopBox(
            spacing = 0.08f,
            width = BoxWidth.SMALL,
            alignment = Alignment.CenterHorizontally
        )
        val side = SideBox(BoxHeight.MEDIUM, 0.5f, Alignment.CenterHorizontally)
        EmptyStateParameters(tertiaryColors, compactInsets, top, side)
    }
}
