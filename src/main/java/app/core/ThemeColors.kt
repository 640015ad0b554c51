package app.core

import androidx.compose.ui.graphics.Color

/**
 * Picks one of two fixed palette colors.
 */
object ThemeColors {
    /** Primary color for light mode. Equals AppColors.ColorPaletteA.tone5. */
    val lightPrimary = AppColors.ColorPaletteA.tone5

    /** Primary color for dark mode. Equals AppColors.ColorPaletteB.tone6. */
    val darkPrimary = AppColors.ColorPaletteB.tone6

    /**
     * Returns [lightPrimary] when [isLight] is true, else [darkPrimary].
     *
     * @param isLight Whether the light color is wanted.
     */
    fun pickColor(isLight: Boolean): Color = if (isLight) lightPrimary else darkPrimary
}
