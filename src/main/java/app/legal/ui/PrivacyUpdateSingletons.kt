package app.legal.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ch.bratator.android.ResourceIds2
import o0.b

/**
 * The ". " separator is added in code, so the first message part should carry no closing period.
 */
object PrivacyUpdateSingletons {

    /**
     * Emits nothing; fills a composable slot that must stay empty.
     */
    val lambda1: @Composable () -> Unit = {
    }

    // Both message parts joined into one sentence pair
    val lambda2: @Composable () -> Unit = {
        b(
            stringResource(ResourceIds2.privacyUpdateFirstPart) + ". " +
                stringResource(ResourceIds2.privacyUpdateSecondPart)
        )
    }
}
