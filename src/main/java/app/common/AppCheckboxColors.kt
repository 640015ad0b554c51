/*
 * Supplies fixed checkbox colors from AppColors for Material checkboxes. Each method wraps its
 * color in remembered State, keyed only on the inputs that change that color. As a result, the box
 * fill depends on both the checked state and enabled, the border depends only on enabled, and the
 * checkmark never changes.
 */
package app.common

import androidx.compose.material.CheckboxColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.state.ToggleableState
import app.core.AppColors

object AppCheckboxColors : CheckboxColors {
    @Composable
    override fun boxColor(
        enabled: Boolean,
        state: ToggleableState
    ): State<Color> = remember(state, enabled) {
        // Only a checked box gets a fill. Unchecked and indeterminate boxes return
        // Color.Unspecified, whether or not they are enabled.
        mutableStateOf(
            when (state) {
                ToggleableState.On ->
                    if (enabled) {
                        AppColors.errorLight
                    } else {
                        AppColors.backgroundLight
                    }

                else -> Color.Unspecified
            }
        )
    }

    @Composable
    override fun borderColor(enabled: Boolean, state: ToggleableState): State<Color> = remember(enabled) {
        mutableStateOf(
            if (enabled) {
                AppColors.tertiaryLight
            } else {
                AppColors.surfaceVariant
            }
        )
    }

    @Composable
    override fun checkmarkColor(state: ToggleableState): State<Color> = remember {
        mutableStateOf(
            AppColors.dividerTint
        )
    }
}
