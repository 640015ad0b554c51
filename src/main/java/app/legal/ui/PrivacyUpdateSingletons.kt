/*
 * Holds fixed composable lambdas for a privacy update message: one draws nothing, the other shows
 * two string resources as one text.
 */
package app.legal.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ch.bratator.android.R
import androidx.compose.material.Text

object PrivacyUpdateSingletons {

    /**
     * Emits no UI when invoked.
     */
    val lambda1: @Composable () -> Unit = {
    }

    // Both message parts joined into one sentence pair
    val lambda2: @Composable () -> Unit = {
        Text(
            stringResource(R.string.privacyUpdateFirstPart) + ". " +
                stringResource(R.string.privacyUpdateSecondPart)
        )
    }
}
