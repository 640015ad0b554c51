/*
 * Shows a clickable ListRow holding text in the link colour, with body1 supplied as the ambient
 * text style.
 */
package components.listrows

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.core.AppColors

/** List row with a text link */
@Composable
fun ListRowLink(
    text: String,
    onClick: () -> Unit,
) {
    ListRow(
        onClick = onClick,
        content = {
            ProvideTextStyle(MaterialTheme.typography.body1) {
                ListRowLinkText(text)
            }
        },
    )
}

/**
 * The 8dp vertical padding adds to the row's own vertical padding, so the link text stands taller
 * than plain text in the same row.
 */
@Composable
private fun ListRowLinkText(text: String) = Text(
    text = text,
    modifier = Modifier.padding(vertical = 8.dp),
    color = AppColors.linkText,
)
