package generalfeedback

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ch.bratator.android.R

/**
 * Composable lambdas used by the general feedback screen.
 */
internal object ComposableSingletons {

    /**
     * Text shown in the general feedback screen.
     */
    val lambda1: @Composable () -> Unit = {
        Text(stringResource(R.string.generalFeedbackScreenText))
    }

}
