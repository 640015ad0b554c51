/*
 * Gives each pin state a fixed colour, optional icon and radius. The enum's own name property
 * satisfies MarkerIcon.name, so the constant name, for example PRIORITY_VIEWED, is the key that
 * the image is registered under.
 */
package app.markers

import androidx.compose.ui.graphics.Color
import app.core.AppColors
import ch.bratator.android.R

/**
 * The look of a search pin for its state (see computePinState): selected pins are larger, liked
 * pins take the heart colour, priority pins carry the priority icon, viewed pins are muted.
 */
enum class PinStyle(
    override val color: Color,
    override val imageRes: Int?,
    override val imageSize: Float,
) : MarkerIcon {
    DEFAULT(AppColors.mapPinFill, null, 6f),
    VIEWED(AppColors.mapPinShadowFill, null, 6f),
    /**
     * Selection only grows the radius, from 6 to 9 dp, and swaps the fill colour.
     */
    SELECTED(AppColors.mapSelectedFill, null, 9f),
    LIKED(AppColors.heartFill, null, 6f),
    LIKED_SELECTED(AppColors.heartFill, null, 9f),
    /**
     * Priority pins sit between plain and selected sizes, at 8 dp, and grow to 10 dp when
     * selected.
     */
    PRIORITY(AppColors.mapPinFill, R.drawable.ui_priority_icon, 8f),
    PRIORITY_VIEWED(AppColors.mapPinShadowFill, R.drawable.ui_priority_icon, 8f),
    PRIORITY_SELECTED(AppColors.mapSelectedFill, R.drawable.ui_priority_icon, 10f),
}
