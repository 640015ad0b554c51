/*
 * Builds a row whose label fills the free width, followed by a trailing text in the theme's light
 * primary color. The caller's onClick is handed to the row.
 */
package components.listrows

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.core.ThemeColors

@Composable
fun ListRowTextValueButton(
    text: String,
    buttonText: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    ListRow(
        onClick = onClick,
        content = {
            ListRowText(
                text = text,
                modifier = Modifier.weight(1f)
            )
            // The modifier applies to the button text, not to the row.
            Text(
                text = buttonText,
                modifier = modifier,
                color = ThemeColors.lightPrimary
            )
        }
    )
}
