/*
 * Holds the settings screen's two confirmation dialogs, both built on BasicDialog, and the enum
 * naming which one is open. Each puts the cancel button first. BasicDialog's own dismissal and the
 * cancel button both call onDismiss, and only the confirm button calls onConfirm.
 */
package settings

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.components.BasicDialog
import app.ui.components.ConfirmButton
import app.ui.components.DestructiveButton
import app.ui.components.DismissButton
import ch.bratator.android.R

/** The confirmation the settings screen has open. */
internal enum class SettingsDialog { LOGOUT, DELETE_ACCOUNT }

/** Asks before logging out; nothing happens until the user confirms. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun LogoutDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // The title and the confirm button use the same logout string.
    BasicDialog(
        onDismiss = onDismiss,
        title = stringResource(R.string.settings_logout),
        buttons = {
            DismissButton(text = stringResource(R.string.settings_dialog_cancel), onClick = onDismiss)
            ConfirmButton(text = stringResource(R.string.settings_logout), onClick = onConfirm)
        },
    ) {
        Text(stringResource(R.string.settings_logout_question))
    }
}

/** Asks before the account is deleted for good. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun DeleteAccountDialog(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // The parameter order differs from LogoutDialog, with onDismiss first, so callers passing
    // lambdas by position must keep that order.
    BasicDialog(
        onDismiss = onDismiss,
        title = stringResource(R.string.settings_delete_account),
        buttons = {
            DismissButton(text = stringResource(R.string.settings_dialog_cancel), onClick = onDismiss)
            DestructiveButton(text = stringResource(R.string.settings_delete_account), onClick = onConfirm)
        },
    ) {
        Text(stringResource(R.string.settings_delete_account_question))
    }
}
