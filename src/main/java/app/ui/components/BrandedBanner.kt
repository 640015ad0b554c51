/*
 * Draws a vertical promotional banner made of a title and a button. The public composable builds a
 * centered column of the title and the button, then passes it as content to the private overload.
 * That overload draws a rounded ConstraintLayout holding a surface rectangle, two accent blocks
 * and a content box. The size and position of each of these comes from guidelines measured from
 * the layout's edges. Title sets a bold 20sp text style for the text it wraps.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.core.AppColors

/**
 * Vertical branded banner showing a title and a button.
 *
 * @param title Title text.
 * @param button Text to use for the button.
 * @param modifier [Modifier].
 * @param onClick Click handler.
 */
@Composable
fun BrandedBannerV(
    title: String,
    button: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // This call resolves to the private overload, because only that one takes a Modifier and a
    // composable lambda, so the column below becomes its content.
    BrandedBannerV(modifier) {
        // The title and the button are kept 8dp apart and centered across the content width.
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Title(title)
            PrimaryButton(text = button, onClick = onClick)
        }
    }
}

/**
 * Rounded banner surface with two accent blocks; [content] is placed
 * 16.dp inside the surface.
 */
@Composable
private fun BrandedBannerV(
    modifier: Modifier,
    content: @Composable () -> Unit
) {
    // The content guidelines sit exactly 16dp inside the surface on every side: 16-0, 30-14, 40-24
    // and 62-46 each give 16. Changing one margin without its partner breaks the 16dp inset
    // promised in the KDoc.
    val startMargin = 0.dp
    val endMargin = 14.dp
    val topMargin = 24.dp
    val bottomMargin = 46.dp
    val contentStart = 16.dp
    val contentEnd = 30.dp
    val contentTop = 40.dp
    val contentBottom = 62.dp

    // The clip applies to all children, so the accent blocks lose their corners at the layout's
    // edges too.
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .background(AppColors.ColorPaletteA.bannerBackground())
    ) {
        val (surface, endBlock, bottomBlock, contentArea) = createRefs()

        val outsideStart = createGuidelineFromStart(startMargin)
        val outsideEnd = createGuidelineFromEnd(endMargin)
        val outsideTop = createGuidelineFromTop(topMargin)
        val outsideBottom = createGuidelineFromBottom(bottomMargin)
        // Despite the names, these guidelines bound the whole content box, not only the button.
        val buttonStartGuideline = createGuidelineFromStart(contentStart)
        val buttonEndGuideline = createGuidelineFromEnd(contentEnd)
        val buttonTopGuideline = createGuidelineFromTop(contentTop)
        val buttonBottomGuideline = createGuidelineFromBottom(contentBottom)

        // Banner surface
        Spacer(
            modifier = Modifier
                .constrainAs(surface) {
                    start.linkTo(outsideStart)
                    end.linkTo(outsideEnd)
                    top.linkTo(outsideTop)
                    bottom.linkTo(outsideBottom)

                    // The surface has no size of its own and stretches to fill the rectangle
                    // between the four outside guidelines.
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .background(AppColors.ColorPaletteA.bannerSurface())
        )

        // Content area
        Box(
            modifier = Modifier
                .constrainAs(contentArea) {
                    start.linkTo(buttonStartGuideline)
                    end.linkTo(buttonEndGuideline)
                    top.linkTo(buttonTopGuideline)
                    bottom.linkTo(buttonBottomGuideline)
                    // Only the width is stretched, so the box's height follows its content rather
                    // than the guidelines.
                    width = Dimension.fillToConstraints
                }
        ) { content() }

        // Accent block on the end side
        Spacer(
            modifier = Modifier
                .constrainAs(endBlock) {
                    // The block's top is offset 40dp below the surface top, so it starts 64dp from
                    // the layout's top.
                    top.linkTo(outsideTop, 40.dp)
                    bottom.linkTo(outsideBottom)
                    // The block is linked into the 14dp strip past the surface's end, but its
                    // width is 40% of the whole layout. When it is wider than the strip, it
                    // centers on its constraints and extends over the surface.
                    start.linkTo(outsideEnd)
                    end.linkTo(parent.end)

                    width = Dimension.percent(0.4f)
                    height = Dimension.fillToConstraints
                }
                .background(AppColors.ColorPaletteA.bannerSurface())
        )

        // Accent block below the surface
        Spacer(
            modifier = Modifier
                .constrainAs(bottomBlock) {
                    // This block spans from the layout's start to the surface's end edge and sits
                    // in the 46dp band below the surface.
                    start.linkTo(parent.start)
                    end.linkTo(outsideEnd)
                    top.linkTo(outsideBottom)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                    height = Dimension.percent(0.4f)
                }
                .background(AppColors.ColorPaletteA.bannerSurface())
        )
    }
}

/**
 * Color.Unspecified in the provided style lets the merge with the current text style keep the
 * surrounding color, while the size and weight are overridden.
 */
@Composable
private fun Title(text: String) {
    val titleSize = 20.sp

    ProvideTextStyle(
        value =
        TextStyle(
            color = Color.Unspecified,
            fontSize = titleSize,
            fontWeight = FontWeight.Bold
        )
    ) {
        ResizingSingleLineText(text)
    }
}
