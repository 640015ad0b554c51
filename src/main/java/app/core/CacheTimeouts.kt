/*
 * Exposes four public cache durations and one private session duration, each read from AppColors
 * palette objects when CacheTimeouts is first used.
 */
package app.core

import kotlin.time.Duration

/**
 * Stores cache timeouts for various use cases.
 */
object CacheTimeouts {
    val defaultTtl: Duration = AppColors.ColorPaletteC.defaultDuration
    val shortTtl: Duration = AppColors.ColorPaletteC.shortDuration
    val longTtl: Duration = AppColors.ColorPaletteC.longDuration
    val extendedTtl: Duration = AppColors.ColorPaletteC.extendedDuration
    private val sessionTtl: Duration = AppColors.ExtendedPalette.sessionDuration
}
