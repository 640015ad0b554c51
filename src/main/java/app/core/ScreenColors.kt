/*
 * Exposes two background colours as fields read from the palette on first use. BackgroundColors
 * reads background from here.
 */
package app.core

/**
 * Background colours of screens and bars, taken from [AppColors.ColorPaletteB]: [background] is
 * white (also used for checkmarks drawn on a coloured box), [backgroundMuted] a pale grey.
 */
object ScreenColors {
    /**
     * Both values are read from AppColors.ColorPaletteB when this object is first used.
     */
    val background = AppColors.ColorPaletteB.tone1

    val backgroundMuted = AppColors.ColorPaletteB.tone2
}
