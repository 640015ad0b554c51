/*
 * Holds a fixed composable lambda that draws a system-update icon inside a tinted circle; the
 * force-update screen passes it in as the top decoration.
 */
package forceupdate

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.core.AppColors

internal object ForceUpdateComposables {

    /**
     * Kept as a lambda value, not a composable function, so it can be handed straight to a slot
     * parameter. The circle's diameter comes from the 40dp icon plus 16dp padding on each side,
     * giving 72dp.
     */
    val content: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .background(
                    color = AppColors.ColorPaletteA.backgroundColor,
                    shape = CircleShape,
                )
                .padding(16.dp),
        ) {
            // A null contentDescription means accessibility services announce nothing for this
            // icon.
            Icon(
                imageVector = Icons.Filled.SystemUpdate,
                contentDescription = null,
                modifier = Modifier
                    .size(40.dp),
                tint = AppColors.iconTint,
            )
        }
    }
}
