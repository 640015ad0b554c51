/*
 * Draws one line of text in the app's text color and passes the caller's modifier straight
 * through.
 */
package components.listrows

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.core.AppColors

@Composable
fun ListRowText(
    text: String,
    modifier: Modifier = Modifier
) {
    Text(
        text = text,
        modifier = modifier,
        color = AppColors.textColor
    )
}
