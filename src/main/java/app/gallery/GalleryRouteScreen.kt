/*
 * Shows a listing's photos full screen for the gallery route. It observes the listing's flow from
 * the view model and, once a listing arrives, hands its images, the start position and the
 * position callback to PhotoGalleryV.
 */
package app.gallery

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.lifecycleAwareViewModel
import app.ui.components.PhotoGalleryV
import norrevex.ListingThumbVM

/**
 * The gallery route's arguments: the listing whose photos are shown and the photo to start at.
 */
data class GalleryArgs(val pk: Int, val position: Int)

/**
 * Full-screen photos of the listing in args, starting at args.position. onPositionChanged is told
 * the photo on screen, so the caller can hand it back to the screen below.
 */
@Composable
internal fun GalleryRouteScreen(
    args: GalleryArgs,
    viewModel: ListingThumbVM = lifecycleAwareViewModel(),
    onPositionChanged: (Int) -> Unit,
) {
    /**
     * Remembered per pk, so recomposition does not call observeListing again, while a new pk gets
     * a new flow.
     */
    val listingFlow = remember(args.pk) { viewModel.observeListing(args.pk) }
    /**
     * Starts as null and collects only while the lifecycle is at least STARTED.
     */
    val listing by listingFlow.collectAsStateWithLifecycle(null)
    // Nothing to page through until the listing is read.
    listing?.let {
        PhotoGalleryV(it.images, args.position, onPositionChanged)
    }
}
