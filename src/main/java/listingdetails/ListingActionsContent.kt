package listingdetails

import androidx.compose.runtime.Composable
import app.navbar.NavBarIcon
import app.navbar.NavBarLikeIcon
import ch.bratator.android.model.Listing
import p0.c_2
import s0.u0_2

/**
 * Top-bar actions for a listing: like and share icons, drawn only under the availability rule
 * below.
 */
private class ListingActionsContent(
    private val listing: Listing?,
    private val hideWhenUnavailable: Boolean,
    private val liked: Boolean,
    private val vm: ListingDetailsVM
) {
    @Composable
    fun Content() {
        // A null listing still draws both icons, hidden; an unavailable listing drops them only
        // when hideWhenUnavailable is set.
        if (listing == null || (listing.isAvailable || !hideWhenUnavailable)) {
            NavBarLikeIcon(
                isLiked = liked,
                visible = listing != null,
                onLikeButtonClicked = { vm.onLikeButtonClicked() }
            )
            val icon = u0_2.a(c_2.a_2.a)
            NavBarIcon(
                icon = icon,
                visible = listing?.url != null,
                onClick = { vm.onShareButtonClicked() }
            )
        }
    }
}
