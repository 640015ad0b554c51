/*
 * Shows a modal dialog with a rounded dialogFill background and a scrollable column of menu
 * entries. The content lambda runs with a MenuDialogOption receiver whose closeMenu calls
 * onDismiss, so an entry can close the menu itself.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.foundation.shape.RoundedCornerShape
import app.common.Dimens
import app.core.AppColors

@Composable
fun MenuDialogV(
    onDismiss: () -> Unit,
    content: @Composable MenuDialogOption.() -> Unit,
) {
    // remember keeps a single MenuDialogOption across recompositions, so content gets the same
    // receiver each time.
    val menuOption =
        remember {
            MenuDialogOption(
                closeMenu = { onDismiss() },
            )
        }
    // A back press or a tap outside the dialog calls onDismiss directly, while entries close the
    // menu through closeMenu.
    Dialog(
        onDismissRequest = onDismiss,
    ) {
        // With weight(1f, false), the entry list can shrink to the height the dialog allows and
        // scroll. It does not stretch when there are only a few entries.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(
                        AppColors.dialogFill,
                        shape = RoundedCornerShape(Dimens.Radius.dialog),
                    ),
        ) {
            // Scrollable area holding the menu entries.
            Column(
                modifier =
                    Modifier.fillMaxWidth().weight(1f, false).verticalScroll(rememberScrollState()),
                content = { content(menuOption) },
            )
        }
    }
}
