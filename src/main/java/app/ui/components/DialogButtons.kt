/*
 * Provides three dialog action buttons that differ in label weight, and in that only DismissButton
 * accepts a modifier. Each one delegates to the private DialogButton, which wraps a TextButton
 * with interactiveButtonColors and gives body1 as the default label style.
 */
package app.ui.components

import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

@Composable
fun ConfirmButton(
    text: String,
    onClick: () -> Unit,
) {
    DialogButton(onClick = onClick) {
        // Medium overrides only the weight of the body1 style that DialogButton provides, so size
        // and color still come from that style.
        Text(
            text = text,
            fontWeight = FontWeight.Medium,
        )
    }
}

@Composable
fun DestructiveButton(
    text: String,
    onClick: () -> Unit,
) {
    DialogButton(onClick = onClick) {
        // Bold is the only difference from ConfirmButton's Medium label.
        Text(
            text = text,
            fontWeight = FontWeight.Bold,
        )
    }
}

@Composable
fun DismissButton(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    DialogButton(
        onClick = onClick,
        modifier = modifier,
    ) {
        // No fontWeight is passed, so this label keeps the weight of body1.
        Text(text)
    }
}

// Text button shared by the dialog actions; provides the theme's text style to its content.
@Composable
private fun DialogButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    TextButton(
        onClick = onClick,
        modifier = modifier,
        colors = interactiveButtonColors(),
        content = {
            ProvideTextStyle(MaterialTheme.typography.body1, content)
        },
    )
}
