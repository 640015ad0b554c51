/*
 * Shows the create-listing entry as a navigation bar icon, with the stock add vector and a
 * localized label.
 */
package app.mylistings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.stringResource
import app.navbar.NavBarIcon
import ch.bratator.android.R

class CreateListingButtonContent(
    private val `$viewModel`: MyListingsViewModel,
) {
  @Composable
  fun content() {
    val CreateListingButton = Icons.Default.Add
    // Each tap calls onCreateListingButtonClicked on the held view model through a bound
    // reference.
    NavBarIcon(
      rememberVectorPainter(CreateListingButton),
      label = stringResource(R.string.create_listing),
      onClick = `$viewModel`::onCreateListingButtonClicked,
    )
  }
}
