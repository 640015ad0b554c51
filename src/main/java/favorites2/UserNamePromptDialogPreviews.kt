/*
 * Provides one composable lambda that draws a dismiss label.
 */
package favorites2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.core.ThemeColors
import ch.bratator.android.R

object UserNamePromptDialogPreviews {
	/**
	 * Shows the dialog_dismiss string in ThemeColors.lightPrimary.
	 */
	val lambda1: @Composable () -> Unit = {
		Text(
			text = stringResource(R.string.dialog_dismiss),
			color = ThemeColors.lightPrimary,
		)
	}
}
