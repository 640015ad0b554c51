/*
 * Draws the like and share icons for a listing and sends both clicks to the view model.
 */
package listingdetails

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import app.navbar.NavBarIcon
import app.navbar.NavBarLikeIcon
import ch.bratator.android.model.Listing

internal class ListingActionsContent(
    private val listing: Listing?,
    private val hideWhenUnavailable: Boolean,
    private val liked: Boolean,
    private val vm: ListingDetailsVM
) {
    @Composable
    fun Content() {
        // Both icons appear when the listing is null, when it is available, or when
        // hideWhenUnavailable is false. For example, an unavailable listing with
        // hideWhenUnavailable true shows neither icon.
        if (listing == null || (listing.isAvailable || !hideWhenUnavailable)) {
            // With a null listing the like icon is still drawn but disabled.
            NavBarLikeIcon(
                liked = liked,
                enabled = listing != null,
                onClick = { vm.onLikeButtonClicked() }
            )
            val icon = rememberVectorPainter(Icons.Filled.Share)
            // The share icon is visible only when the listing has a non-null URL.
            NavBarIcon(
                icon = icon,
                visible = listing?.url != null,
                onClick = { vm.onShareButtonClicked() }
            )
        }
    }
}
