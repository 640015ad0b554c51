/*
 * Defines the app's fixed Compose spacing, size and radius values as Dp constants in one object,
 * with nested objects grouping values by size or by the screen that uses them. Several values are
 * built from others rather than written as literals: some nested groups point back at top-level
 * spacings, the fraction group scales one base unit, and the top inset adds two spacings. Changing
 * one of those source values therefore moves every value built from it. The two extension
 * properties at the end return the object itself.
 */
package app.common

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal object Dimens {

    val space2: Dp = 2.dp
    val space4: Dp = 4.dp
    val space8: Dp = 8.dp
    val space12: Dp = 12.dp
    val space16: Dp = 16.dp
    val space24: Dp = 24.dp
    val space32: Dp = 32.dp
    val space40: Dp = 40.dp
    /**
     * Applies the 8dp spacing equally to all four sides.
     */
    val paddingValues: PaddingValues = PaddingValues(space8)
    /**
     * 48dp from the nested group plus 16dp gives 64dp.
     */
    val topInset: Dp = Spacing48.space48 + space16
    /**
     * A separate 56dp literal, not tied to the 56dp value in the nested group below, so the two
     * must be changed together to stay equal.
     */
    val space56: Dp = 56.dp
    val iconSize: Dp = 24.dp

    object Spacing48 {
        val space48: Dp = 48.dp
    }

    object Spacing190 {
        val space190: Dp = 190.dp
        val space200: Dp = 200.dp
    }

    object Spacing64 {
        val space64: Dp = 64.dp
        val space44: Dp = 44.dp
    }

    object Spacing56 {
        val space56: Dp = 56.dp
    }

    object Spacing24 {
        val space24: Dp = 24.dp
    }

    object Spacing140 {
        val space140: Dp = 140.dp
    }

    object SpacingFractions {
        /**
         * Every value in this group scales this 10dp unit: 30, 20, 15, 5, 2.5 and 7.5dp. Row
         * paddings come out at 15dp and 10dp. Each initializer reads an earlier declaration, so
         * their order must stay as it is.
         */
        val spaceUnit = 10.dp
        val space10: Dp = spaceUnit
        val space30: Dp = space10 * 3
        val space20: Dp = space10 * 2
        val space15: Dp = space10 * 1.5f
        val space5: Dp = spaceUnit * 0.5f
        val space2_5: Dp = spaceUnit * 0.25f
        val space7_5: Dp = spaceUnit * 0.75f
        val rowPadding: Dp = space15
        val narrowRowPadding: Dp = space10
    }

    object Spacing265 {
        val space265: Dp = 265.dp
    }

    object Spacing16Alias {
        /**
         * Reads the top-level 16dp value, so it follows any change made there.
         */
        val space16: Dp = Dimens.space16
    }

    object Spacing32Alias {
        val space32: Dp = Dimens.space32
    }

    object Radius {
        val medium: Dp = 8.dp
        val button: Dp = 24.dp
        val dialog: Dp = 16.dp
    }

    object Sizes {
        val buttonMin: Dp = 120.dp
    }

    object Icon16Size {
        val size: Dp = 16.dp
    }

    object Height {
        val element: Dp = 16.dp
    }

    object Horizontal {
        val screenPadding: Dp = space24
    }

    object Vertical {
        val contentPadding: Dp = space24
    }

    object Form {
        val fieldSpacing: Dp = space4
    }

    object Spacing3To24 {
        /**
         * Plain literals with no link to the same-sized values elsewhere in this object.
         */
        val space3: Dp = 3.dp
        val space5: Dp = 5.dp
        val space10: Dp = 10.dp
        val space24: Dp = 24.dp
    }

    // Under the names the full-screen listing map uses: its back button sits one spacing unit in from
    // the top-start corner, its style toggle clears the map's bottom ornaments (logo and attribution).
    val SpaceUnit: Dp = SpacingFractions.spaceUnit
    val BottomPadding: Dp = space32
    // My Listings: screen padding, list spacing, card corners and unread badges
    object Screen {
        val horizontalPadding: Dp = space16
    }

    val listSpacing: Dp = space16

    object Card {
        /**
         * Takes the 8dp spacing, as the 8dp spacing in the group below also does.
         */
        val cornerRadius: Dp = space8
    }

    object Badge {
        val size: Dp = 20.dp
    }

    object Spacing {
        val spaceSize2: Dp = space8
    }
}

/** The object itself, as callers that read it through an instance name expect. */
internal val Dimens.instance: Dimens get() = this

internal val Dimens.Spacing3To24.instance: Dimens.Spacing3To24 get() = this
