/*
 * Holds six fixed composable lambdas for nav bar content: one that draws nothing, a back button, a
 * pair of icons, and the text items "Cancel" and "Submit".
 */
package app.navbar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.rememberVectorPainter

object NavBarSingletons {
    val lambda1: @Composable () -> Unit = {

    }

    /**
     * With the defaults, a tap also navigates up in the session stack, and repeat taps are ignored
     * for 500 ms.
     */
    val lambda2: @Composable () -> Unit = {
        NavBackButton()
    }

    /**
     * No onClick or label is passed to either icon.
     */
    val lambda3: @Composable () -> Unit = {
        NavBarIcon(icon = rememberVectorPainter(Icons.Outlined.FavoriteBorder))
        NavBarIcon(icon = rememberVectorPainter(Icons.Filled.Share))
    }

    val lambda4: @Composable () -> Unit = {
        NavBarText("Cancel")
    }

    val lambda5: @Composable () -> Unit = {
        NavBarText("Cancel")
    }

    val lambda6: @Composable () -> Unit = {
        NavBarText("Submit")
    }
}
