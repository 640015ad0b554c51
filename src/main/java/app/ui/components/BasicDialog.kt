/*
 * shows a modal dialog whose card stacks an optional dimmed title, the caller's content and an
 * optional row of buttons in one column. Any dismiss request from the dialog window, such as a
 * back press or an outside tap, goes straight to onDismiss, so the caller decides whether the
 * dialog actually closes.
 */
package app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.common.Dimens

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun BasicDialog(
    onDismiss: () -> Unit,
    title: String? = null,
    buttons: (@Composable FlowRowScope.() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // with the platform default width turned off, the card is sized by its content and the
    // surrounding padding instead of a fixed platform width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties( usePlatformDefaultWidth = false )) {
        // this padding comes before the surface, so it keeps a gap between the card and the screen
        // edges rather than padding the inside.
        Surface(
            Modifier.padding(Dimens.space16),
            color = MaterialTheme.colors.surface,
            shape = MaterialTheme.shapes.medium
        ) {
            // only horizontal padding is set here, so the vertical spacing comes from the title's
            // top padding and the button row's bottom padding, and content touches the card edge
            // when either is absent.
            Column(Modifier.padding(horizontal = 24.dp)) {
                if (title != null) {
                    // medium content alpha dims the h6 title against the content below it.
                    CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.medium) {
                        ProvideTextStyle(MaterialTheme.typography.h6) {
                            Text(title, Modifier.padding(top = Dimens.space16))
                        }
                    }
                }
                content()
                if (buttons != null) {
                    ButtonRow(Modifier.padding(bottom = Dimens.space16)) { buttons() }
                }
            }
        }
    }
}
