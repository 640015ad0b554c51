/*
 * Keeps the image editor's top-bar composables as shared lambdas.
 */
package imageeditor

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.navbar.NavBarWithOptions
import app.navbar.NavCloseButton
import ch.bratator.android.R

object ImageEditorSingletons {

    val lambda1: @Composable () -> Unit = { NavCloseButton() }

    /**
     * Shows the localized editor title, with the close-button lambda above placed in the bar's
     * leading slot.
     */
    val lambda2: @Composable () -> Unit = {
        NavBarWithOptions(
            title = stringResource(id = R.string.imageEditorTitle),
            leading = lambda1
        )
    }
}
