/*
 * Exposes four composable lambdas, each showing one string resource as a Material 3 Text; being
 * vals on an object, each lambda is created once and the same instance is reused on every access.
 */
package brilator

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ch.bratator.android.R

// Shared text composables used by the listing wizard screen.
public object ComposableSingletons {
    public val lambda1: @Composable () -> Unit = @Composable {
        // stringResource resolves against the current composition's resources, so the shown text
        // follows configuration changes such as locale.
        Text(text = stringResource(R.string.brilaTorTitle))
    }
    public val lambda2: @Composable () -> Unit = @Composable {
        Text(text = stringResource(R.string.brilaTorMessage))
    }
    public val lambda3: @Composable () -> Unit = @Composable {
        Text(text = stringResource(R.string.brilaTorConfirm))
    }
    public val lambda4: @Composable () -> Unit = @Composable {
        Text(text = stringResource(R.string.brilaTorDismiss))
    }
}
