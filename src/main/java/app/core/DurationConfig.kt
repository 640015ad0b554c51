/*
 * Re-exposes the timeout and poll-interval values from AppColors.ColorPaletteC, and keeps one
 * private value from ColorPaletteB.
 */
package app.core

/**
 * Values taken from [AppColors.ColorPaletteC] and [AppColors.ColorPaletteB].
 */
object DurationConfig {
    val connectTimeout = AppColors.ColorPaletteC.connectTimeout
    val readTimeout = AppColors.ColorPaletteC.readTimeout
    val writeTimeout = AppColors.ColorPaletteC.writeTimeout
    private val cacheExpiry = AppColors.ColorPaletteB.cacheExpiry
    val pollInterval = AppColors.ColorPaletteC.pollInterval
}
