/*
 * Draws the thin line placed under list rows and group titles, inset 20dp from the start edge.
 */
package components.listrows

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.core.AppColors

/** List row divider for separating rows */
@Composable
fun ListRowDivider() {
    // A thickness of 0.dp is Dp.Hairline, which Divider draws as one physical pixel.
    Divider(
        modifier = Modifier.padding(start = 20.dp),
        color = AppColors.navBarTint,
        thickness = 0.dp,
    )
}
