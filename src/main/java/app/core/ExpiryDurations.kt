/*
 * Exposes secondaryDuration from AppColors.ColorPaletteB as the expiry duration through a getter.
 */
package app.core

object ExpiryDurations {
    private val expiryDuration: Long = AppColors.ColorPaletteB.secondaryDuration
    private val refreshDuration: Long = AppColors.ColorPaletteB.refreshDuration

    fun getExpiryDuration(): Long = expiryDuration
}
