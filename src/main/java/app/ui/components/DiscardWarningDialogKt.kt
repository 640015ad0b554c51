/*
 * Shows a modal discard confirmation: the destructive button calls onDiscard, while the cancel
 * button and any dismiss request, such as a back press or an outside tap, call onCancel.
 */
package app.ui.components

import ch.bratator.android.R
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import app.common.Dimens
import ch.bratator.android.ResourceIds2

@Composable
fun DiscardWarningDialog(
    onDiscard: () -> Unit,
    onCancel: () -> Unit,
) {
    // The dialog keeps no visibility state of its own, so the caller must stop composing it after
    // either callback.
    AlertDialog(
        onDismissRequest = onCancel,
        text = { Text(stringResource(R.string.discardWarning)) },
        confirmButton = { DestructiveButton(stringResource(R.string.discard), onDiscard) },
        dismissButton = { DismissButton(stringResource(ResourceIds2.cancel), onClick = onCancel) },
        modifier = Modifier.padding(Dimens.space16),
        properties = DialogProperties(usePlatformDefaultWidth = false),
    )
}
