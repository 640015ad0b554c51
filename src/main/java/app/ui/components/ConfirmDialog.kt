/*
 * Shows a confirm/cancel alert and reports the user's choice through one callback. It passes true
 * when the confirm button is tapped, and false for the cancel button or any other dismissal. The
 * isDestructive flag picks the confirm button's styling. The dialog opts out of the platform
 * default width and applies its own padding.
 */
package app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import app.common.Dimens
import ch.bratator.android.R

///////////////////////////////////////////////////////////////////////////////////////////////

// confirm dialog
@Composable fun ConfirmDialogV(title: String? = null,
							   text: String,
							   confirmText: String = stringResource(R.string.dialog_confirm),
							   isDestructive: Boolean = false,
							   onResult: (Boolean) -> Unit,
) {
	AlertDialog(
		onDismissRequest = { onResult(false) },
		confirmButton = {
			if (isDestructive) {
				// Both button variants report true; only the styling differs.
				DestructiveButton(confirmText) { onResult(true) }
			} else {
				ConfirmButton(confirmText) { onResult(true) }
			}
		},
		modifier = Modifier.padding(Dimens.space16),
		dismissButton = { DismissButton(stringResource(R.string.dialog_cancel)) { onResult(false) } },
		// without a title, the text is shown in the title slot
		title = {
			Text(title ?: text)
		},
		text = if (title == null) null else { { Text(text) } },
		properties = DialogProperties(usePlatformDefaultWidth = false),
	)
}

///////////////////////////////////////////////////////////////////////////////////////////////
