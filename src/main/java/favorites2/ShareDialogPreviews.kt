/*
 * Keeps two ready-made composable text lambdas for a share dialog as fields of a singleton object.
 */
package favorites2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import app.core.ThemeColors
import app.ui.theme.titleFontSize
import ch.bratator.android.R

object ShareDialogPreviews {
	/**
	 * Title text is semibold and sized by the titleFontSize extension on TextUnit.
	 */
	val lambda1: @Composable () -> Unit = {
		Text(
			text = stringResource(R.string.share_dialog_title),
			fontSize = TextUnit.titleFontSize,
			fontWeight = FontWeight.SemiBold,
		)
	}
	/**
	 * Dismiss label drawn in ThemeColors.lightPrimary.
	 */
	val lambda2: @Composable () -> Unit = {
		Text(
			text = stringResource(R.string.dialog_dismiss),
			color = ThemeColors.lightPrimary,
		)
	}
}
