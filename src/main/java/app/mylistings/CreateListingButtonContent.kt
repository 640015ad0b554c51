package app.mylistings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ch.bratator.android.ResourceIds2

/**
 * Top-bar add button; a click calls onCreateListingButtonClicked on the view model.
 */
class CreateListingButtonContent(
    private val `$viewModel`: MyListingsViewModel,
) {
  @Composable
  fun content() {
    val CreateListingButton = Icons.Default.Add
    NavBarIcon(
      CreateListingButton,
      contentDescription = stringResource(ResourceIds2.createListing),
      onClick = `$viewModel`::onCreateListingButtonClicked,
    )
  }
}
