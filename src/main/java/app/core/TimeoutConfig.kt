package app.core

/**
 * Values taken from [AppColors.ColorPaletteB].
 */
object TimeoutConfig {
    /**
     * Both values are read from AppColors.ColorPaletteB when this object is first used.
     */
    val shortTimeout = AppColors.ColorPaletteB.tone1

    val longTimeout = AppColors.ColorPaletteB.tone2
}
