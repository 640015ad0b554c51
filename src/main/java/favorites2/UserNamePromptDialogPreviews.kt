package favorites2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.core.AppColors
import ch.bratator.android.ResourceIds2

object UserNamePromptDialogPreviews {
	/**
	 * Dismiss button text, reusing the same label and colour as the share dialog.
	 */
	val lambda1: @Composable () -> Unit = {
		Text(
			text = stringResource(ResourceIds2.dialog_dismiss),
			color = AppColors.dialogActionText,
		)
	}
}
