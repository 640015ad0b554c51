/*
 * Maps app palette colors onto Material 3 and Material 2 switch color sets, and both functions are
 * composable because the library Defaults.colors calls are.
 */
package app.common

import androidx.compose.material.SwitchColors
import androidx.compose.material.SwitchDefaults
import androidx.compose.material3.SwitchColors as M3SwitchColors
import androidx.compose.material3.SwitchDefaults as M3SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import app.core.AppColors

@Composable
fun m3SwitchColors(): M3SwitchColors {
    // The thumb has the same color in both states and the borders are transparent, so only the
    // track color shows whether the switch is checked.
    return M3SwitchDefaults.colors(
        checkedThumbColor = AppColors.focusFill,
        checkedTrackColor = AppColors.pressedFill,
        checkedBorderColor = Color.Transparent,
        uncheckedThumbColor = AppColors.focusFill,
        uncheckedTrackColor = AppColors.progressTint,
        uncheckedBorderColor = Color.Transparent,
    )
}

@Composable
fun switchColors(): SwitchColors {
    // Unlike the Material 3 set, this one also sets all four disabled colors instead of leaving
    // them to library defaults.
    return SwitchDefaults.colors(
        checkedThumbColor = AppColors.mapRouteFill,
        uncheckedThumbColor = AppColors.mapLabelFill,
        checkedTrackColor = AppColors.mapMarkerFill,
        uncheckedTrackColor = AppColors.mapOverlayFill,
        disabledCheckedThumbColor = AppColors.mapClusterFill,
        disabledCheckedTrackColor = AppColors.mapSelectedFill,
        disabledUncheckedThumbColor = AppColors.mapHoverFill,
        disabledUncheckedTrackColor = AppColors.mapShadowFill,
    )
}
