/*
 * Exposes the timeout read from AppColors.ColorPaletteB through a getter.
 */
package app.core

object CacheDurations {
    private val timeout: Long = AppColors.ColorPaletteB.timeout
    private val interval: Long = AppColors.ColorPaletteB.secondaryDuration

    fun getTimeout(): Long = timeout
}
