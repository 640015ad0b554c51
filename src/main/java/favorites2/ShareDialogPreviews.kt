package favorites2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import app.core.AppColors
import ch.bratator.android.ResourceIds2
import theme.dialogTitleSize

/**
 * Composable lambdas held as values, so each call site reuses one instance instead of building a
 * new lambda per recomposition.
 */
object ShareDialogPreviews {
	val lambda1: @Composable () -> Unit = {
		Text(
			text = stringResource(ResourceIds2.share_dialog_title),
			fontSize = TextUnit.dialogTitleSize,
			fontWeight = FontWeight.d(),
		)
	}
	/**
	 * Dismiss action label, coloured with the shared dialog action colour.
	 */
	val lambda2: @Composable () -> Unit = {
		Text(
			text = stringResource(ResourceIds2.dialog_dismiss),
			color = AppColors.dialogActionText,
		)
	}
}
