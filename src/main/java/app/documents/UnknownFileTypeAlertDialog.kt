/*
 * Tells the user that a document's file type is unknown and offers two choices: open the uri in
 * another app through a view intent, or cancel. Both buttons and a tap outside the dialog end by
 * calling onDismiss, so the caller must stop showing the dialog there.
 */
package app.documents

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import app.common.Dimens
import app.ui.components.ConfirmButton
import app.ui.components.DismissButton
import ch.bratator.android.R

/**
 * Presents an alert dialog for unknown file types
 *
 * @param uri of the document
 * @param onDismiss called when the dialog is dismissed
 */
@Composable
internal fun UnknownFileTypeAlertDialog(
    uri: Uri,
    onDismiss: () -> Unit,
) {
    // The context is read during composition because the click lambda runs later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // usePlatformDefaultWidth = false lets the dialog grow past the platform's default width, and
    // the padding keeps a margin. If no app can handle the uri, startActivity throws before
    // onDismiss runs.
    AlertDialog(
        modifier = Modifier.padding(Dimens.space16),
        onDismissRequest = onDismiss,
        confirmButton = {
            ConfirmButton(
                text = stringResource(R.string.open),
                onClick = {
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    onDismiss()
                }
            )
        },
        dismissButton = {
            DismissButton(
                text = stringResource(R.string.cancel),
                onClick = onDismiss
            )
        },
        title = { Text(stringResource(R.string.unknown_file_type_title)) },
        text = { Text(stringResource(R.string.unknown_file_type_message)) },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    )
}
