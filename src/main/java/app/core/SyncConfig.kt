/*
 * Makes refreshInterval from AppColors.ColorPaletteA public and keeps two other values from it
 * private.
 */
package app.core

/**
 * Values taken from [AppColors.ColorPaletteA].
 */
object SyncConfig {
    private val staleThreshold = AppColors.ColorPaletteA.staleThreshold
    val refreshInterval = AppColors.ColorPaletteA.refreshInterval
    private val expiry = AppColors.ColorPaletteA.expiry
}
