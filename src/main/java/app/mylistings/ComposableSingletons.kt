/*
 * Holds one composable lambda that shows OnboardingScreen with an image and a text, each read
 * through stringResource.
 */
package app.mylistings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ch.bratator.android.ResourceIds2
import emptystates.OnboardingScreen

object ComposableSingletons {
  val lambda: @Composable () -> Unit = {
    OnboardingScreen(image = stringResource(id = ResourceIds2.emptyStateImage), text = stringResource(id =
        ResourceIds2.emptyStateText))
  }
}
