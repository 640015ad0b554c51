/*
 * Supplies fixed slider colors from AppColors for Material sliders. Only the thumb reacts to
 * enabled. Ticks and track return one remembered color for every combination of enabled and
 * active.
 */
package app.common

import androidx.compose.material.SliderColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import app.core.AppColors

object AppSliderColors : SliderColors {
    @Composable
    override fun tickColor(enabled: Boolean, active: Boolean): State<Color> =
        remember { mutableStateOf(AppColors.badgeFill) }

    @Composable
    override fun thumbColor(enabled: Boolean): State<Color> = remember(enabled) {
        if (enabled) {
            AppColors.inputErrorFill
        } else {
            AppColors.inputDisabledFill
        }.let(::mutableStateOf)
    }

    @Composable
    override fun trackColor(enabled: Boolean, active: Boolean): State<Color> =
        remember { mutableStateOf(AppColors.avatarFill) }
}
