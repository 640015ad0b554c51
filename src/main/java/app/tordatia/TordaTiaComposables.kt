/*
 * Holds one shared composable lambda that draws a check-mark icon centred inside a padded circle,
 * passed as the top graphic of the survey confirmation screen.
 */
package app.tordatia

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.core.AppColors

internal object TordaTiaComposables {

    /**
     * Kept as a lambda value rather than a function, so callers can hand it straight to a slot
     * parameter such as topContent. The circle uses onSurfaceDark and the icon uses surfaceDark,
     * which reverses the usual dark-surface pairing.
     */
    val content: @Composable () -> Unit = {
        val colors = AppColors

        Box(
            modifier = Modifier
                .background(color = colors.onSurfaceDark, shape = CircleShape)
                .padding(16.dp),
            contentAlignment = Alignment.Center,
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it.
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = null,
                modifier = Modifier.size(50.dp),
                tint = colors.surfaceDark,
            )
        }
    }
}
