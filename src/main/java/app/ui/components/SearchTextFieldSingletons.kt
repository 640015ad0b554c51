/*
 * Keeps one composable lambda, built once in a single object, that draws a search icon in the
 * slider-inactive colour with no content description.
 */
package app.ui.components

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import app.core.AppColors

internal object SearchTextFieldSingletons {
    val preview: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            tint = AppColors.sliderInactive
        )
    }
}
