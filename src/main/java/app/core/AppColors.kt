/*
 * Central set of Compose color tokens: most tokens alias a tone from one of three nested palette
 * objects, and the rest are ARGB literals, Color.White or Color.Black, or copies of another token.
 * Object properties initialize top to bottom, so a token that reads another AppColors token must
 * stay below it, while palette reads can sit anywhere because each palette is its own object.
 * Tokens that share a tone stay independent, so retargeting one leaves the others on the old tone.
 */
package app.core

import androidx.compose.ui.graphics.Color

/**
 * Color tokens used throughout the app.
 */
object AppColors {
    val surfaceDark = ColorPaletteB.tone2
    val onSurfaceDark = Color(0xFFEFEFEF)
    val textColor = ColorPaletteB.tone8
    /**
     * These tokens all read ColorPaletteC.tone2, so editing that tone recolors them together:
     * errorText, errorOutline, bannerErrorIcon, dividerTint, sliderActive, sliderInactive,
     * statusBarTint, tabIndicator and mapPinShadowFill, and through it mapCalloutTextFill.
     */
    val errorText = ColorPaletteC.tone2
    val errorOutline = ColorPaletteC.tone2
    val iconTint = ColorPaletteB.tone7
    /**
     * Each banner kind pairs a fill with an icon color taken from neighbouring ColorPaletteC
     * tones: tone1/tone2, tone3/tone4, tone5/tone6 and tone8/tone9.
     */
    val bannerErrorFill = ColorPaletteC.tone1
    val bannerErrorIcon = ColorPaletteC.tone2
    val bannerSuccessFill = ColorPaletteC.tone3
    val bannerSuccessIcon = ColorPaletteC.tone4
    val bannerInfoFill = ColorPaletteC.tone5
    val bannerInfoIcon = ColorPaletteC.tone6
    val bannerWarningFill = ColorPaletteC.tone8
    val bannerWarningIcon = ColorPaletteC.tone9
    /**
     * Palette and TabIndicator below read primaryContainer when they initialize, so changing it
     * also changes them.
     */
    val primaryContainer = ColorPaletteB.tone8
    val onPrimaryContainer = ColorPaletteB.tone6
    /**
     * Several tokens use Color.Black or Color.White instead of a palette tone or a literal ARGB value.
     */
    val scrimLight = Color.Black
    val outlineLight = ColorPaletteB.tone8
    val surfaceTintLight = ColorPaletteB.tone6
    val tertiaryLight = ColorPaletteB.tone8
    val secondaryLight = ColorPaletteA.tone5
    val onSecondaryLight = ColorPaletteB.tone6
    val errorLight = Color.White
    val backgroundLight = ColorPaletteA.tone5
    val neutralLight = ColorPaletteB.tone6
    val surfaceVariant = ColorPaletteB.tone8
    val onBackgroundLight = ColorPaletteA.tone5
    val inverseSurface = ColorPaletteB.tone6
    val dividerTint = ColorPaletteC.tone2
    val cardSurface = ColorPaletteB.tone6
    val chipSurface = ColorPaletteB.tone2
    val sliderActive = ColorPaletteC.tone2
    val sliderInactive = ColorPaletteC.tone2
    val switchTrack = ColorPaletteB.tone2
    val toolbarTint = ColorPaletteB.tone8
    val navBarTint = ColorPaletteB.tone7
    val statusBarTint = ColorPaletteC.tone2
    val tabIndicator = ColorPaletteC.tone2
    val rippleTint = Color(0x14747480)
    val shadowTint = ColorPaletteC.tone4
    val overlayTint = ColorPaletteC.tone7
    val hintText = ColorPaletteA.tone4
    val subtitleText = ColorPaletteB.tone7
    val captionText = ColorPaletteC.tone6
    val disabledText = ColorPaletteB.tone2
    val linkText = ColorPaletteA.tone3
    val emphasisText = ColorPaletteA.tone8
    val warningText = ColorPaletteB.tone6
    val successText = ColorPaletteA.tone1
    val infoText = ColorPaletteB.tone2
    val pendingText = ColorPaletteA.tone5
    /**
     * copy keeps the RGB of ColorPaletteA.tone5 and sets alpha to 0.12, making this a translucent
     * form of badgeFill's color.
     */
    val badgeTint = ColorPaletteA.tone5.copy(alpha = 0.12f)
    val chipBorder = ColorPaletteB.tone6
    val cardBorder = ColorPaletteB.tone2
    val surfaceBright = ColorPaletteB.tone6
    val successBackground = Color(0xFF008DCB)
    val errorBackground = Color(0xFF4BCD70)
    val neutralBackground = ColorPaletteB.tone5
    val selectionFill = Color(0x33787880)
    val transparentFill = Color(0x80000000)
    val glassFill = Color.White
    val hoverFill = Color(0x20000000)
    val pressedFill = Color.White
    val focusFill = Color(0x4CCACACA)
    val progressTint = ColorPaletteA.tone5
    /**
     * Same RGB as progressTint with alpha 0.375; it reads progressTint during initialization, so
     * it must stay below it.
     */
    val progressTrack = progressTint.copy(alpha = 0.375f)
    val skeletonTint = ColorPaletteB.tone7
    val skeletonShine = Color.White
    val tooltipFill = Color(0xB2333333)
    val snackbarFill = Color.White
    val dialogFill = ColorPaletteA.tone5
    val menuFill = Color(0xFF858585)
    /**
     * menuHoverFill resolves to ColorPaletteA.tone5 through dialogFill, and menuActiveFill
     * resolves to the menuFill literal.
     */
    val menuHoverFill = dialogFill
    val menuActiveFill = menuFill
    val menuDividerFill = Color(0xFFD9D9D9)
    val drawerFill = ColorPaletteA.tone5
    val bottomSheetFill = Color(0xFFD0D0D0)
    val tabFill = ColorPaletteB.tone6
    val tabActiveFill = ColorPaletteB.tone7
    val tabInactiveFill = ColorPaletteB.tone3
    val searchFill = ColorPaletteB.tone6
    val searchHintFill = Color(0xFFD8D8D8)
    val inputFill = ColorPaletteB.tone6
    val inputFocusFill = ColorPaletteB.tone6
    val inputErrorFill = ColorPaletteA.tone5
    val inputDisabledFill = ColorPaletteB.tone6
    val badgeFill = ColorPaletteA.tone5
    val avatarFill = ColorPaletteA.tone5
    val thumbFill = ColorPaletteA.tone4
    val toggleOnFill = ColorPaletteB.tone4
    val toggleOffFill = ColorPaletteB.tone6
    val radioFill = ColorPaletteB.tone4
    val checkboxFill = ColorPaletteB.tone6
    /**
     * sliderFill follows toggleOnFill, so both are ColorPaletteB.tone4, a different tone from
     * sliderActive above.
     */
    val sliderFill = toggleOnFill
    val ratingFill = Color.White
    val starFill = ColorPaletteC.tone4
    val heartFill = ColorPaletteB.tone5
    val flagFill = ColorPaletteA.tone5
    val linkFill = ColorPaletteB.tone6
    val mapFill = ColorPaletteB.tone6
    val mapRouteFill = ColorPaletteB.tone4
    val mapMarkerFill = Color(0xFF6750A4)
    val mapClusterFill = ColorPaletteB.tone6
    /**
     * mapSelectedFill takes the mapMarkerFill literal, and mapHoverFill takes ColorPaletteB.tone6
     * through mapClusterFill.
     */
    val mapSelectedFill = mapMarkerFill
    val mapHoverFill = mapClusterFill
    val mapShadowFill = Color.White
    val mapLabelFill = ColorPaletteB.tone8
    val mapOverlayFill = ColorPaletteA.tone5
    val mapBorderFill = ColorPaletteA.tone5
    val mapTrackFill = Color.White
    val mapLegendFill = ColorPaletteA.tone9
    val mapPinFill = ColorPaletteC.tone4
    val mapPinShadowFill = ColorPaletteC.tone2
    val mapCalloutFill = ColorPaletteB.tone3
    /**
     * The callout border and text follow mapPinFill (ColorPaletteC.tone4) and mapPinShadowFill
     * (ColorPaletteC.tone2).
     */
    val mapCalloutBorderFill = mapPinFill
    val mapCalloutTextFill = mapPinShadowFill
    val mapCompassFill = ColorPaletteB.tone6
    val mapZoomFill = ColorPaletteB.tone2
    val mapScaleFill = ColorPaletteA.tone1
    val mapAttributionFill = ColorPaletteA.tone5
    val mapLocateFill = ColorPaletteB.tone6
    val mapWatermarkFill = Color(0xFFCACACA)
    val mapFooterFill = mapWatermarkFill
    val mapBackdropFill = Color.White

    /**
     * This palette is public, so other code such as ThemeColors reads its tones directly; its
     * named members below only point at tones.
     */
    object ColorPaletteA {
        val tone1 = Color(0xFFFEF6F3)
        val tone2 = Color(0xFFFFEEE6)
        val tone3 = Color(0xFFFFC5AA)
        val tone4 = Color(0xFFFE8A55)
        val tone5 = Color(0xFFFE5000)
        val tone6 = Color(0xFFFCF7FF)
        val tone7 = Color(0xFFE7C3FF)
        val tone8 = Color(0xFFDFAFFF)
        val tone9 = Color(0xFF7E45B8)
        val tone10 = Color(0xFFE7F0EF)
        val tone11 = Color(0xFF0D645C)
        val tone12 = Color(0xFF9E7C51)
        val textColor = tone5
        val backgroundColor = tone2
        val priorityBackground = tone8
        val newBackground = tone10
        /**
         * These return the same values as backgroundColor (tone2) and tone1 on every call and
         * compute nothing.
         */
        fun bannerBackground() = tone2
        fun bannerSurface() = tone1
    }

    /**
     * Neutral palette, from the lightest to the darkest tone.
     */
    internal object ColorPaletteB {
        val tone1 = Color.White
        val tone2 = Color(0xFFF5F2F7)
        val tone3 = Color(0xFFEDEAEF)
        val tone4 = Color(0xFFE4E0E7)
        val tone5 = Color(0xFFD5D1D8)
        val tone6 = Color(0xFFB5B1B8)
        val tone7 = Color(0xFF5F5D61)
        val tone8 = Color(0xFF3A3A3A)
    }

    /**
     * Private, so only code inside AppColors can read these tones; outside code gets them only
     * through tokens such as errorText.
     */
    private object ColorPaletteC {
        val tone1 = Color(0xFFFFEBEB)
        val tone2 = Color(0xFFFF3333)
        val tone3 = Color(0xFFDCEFCC)
        val tone4 = Color(0xFF78B339)
        val tone5 = Color(0xFFD5E6F7)
        val tone6 = Color(0xFF2E80D2)
        val tone7 = Color(0xFF5E9892)
        val tone8 = Color(0xFFFFF4CF)
        val tone9 = Color(0xFFFACF34)
    }

    /** The fill of the listing map's back button, under the name that screen uses (JVM name apart from inputFocusFill's). */
    @get:JvmName("getInputFocusFillOfMap")
    val InputFocusFill = inputFocusFill
    // My Listings: unread badge colours and the availability tabs
    object Palette {
        /**
         * Both copied tokens resolve to ColorPaletteB.tone8.
         */
        val primaryContainer = AppColors.primaryContainer
        val tertiaryLight = AppColors.tertiaryLight
    }

    /**
     * Selected tabs use textColor (ColorPaletteB.tone8) and unselected tabs use navBarTint
     * (ColorPaletteB.tone7).
     */
    val selectedTabContentColor = textColor
    val unselectedTabContentColor = navBarTint

    object TabIndicator {
        /**
         * This is primaryContainer (ColorPaletteB.tone8), not the top-level tabIndicator token,
         * which reads ColorPaletteC.tone2.
         */
        val color = AppColors.primaryContainer
    }
}
