/*
 * Builds a share-screen nav bar with no divider, whose leading slot shows the back button.
 */
package listingdetails

import androidx.compose.runtime.Composable
import app.navbar.NavBackButton
import app.navbar.NavBarLayout

object ShareScreenLambdas {
    val shareScreenLambda1 = @Composable {
        NavBackButton()
    }

    val shareScreenLambda2 = @Composable {
        NavBarLayout(leading = shareScreenLambda1, showDivider = false)
    }
}
