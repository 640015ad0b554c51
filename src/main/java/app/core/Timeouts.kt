/*
 * Returns primaryDuration or secondaryDuration, both read from AppColors.ColorPaletteB, depending
 * on the flag.
 */
package app.core

object Timeouts {
    val primaryDuration: Long = AppColors.ColorPaletteB.primaryDuration
    val secondaryDuration: Long = AppColors.ColorPaletteB.secondaryDuration

    fun selectDuration(primary: Boolean): Long = if (primary) primaryDuration else secondaryDuration
}
