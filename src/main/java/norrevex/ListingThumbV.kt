package norrevex

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import app.common.LifeCycleAwareViewModel
import app.common.ViewModelStartedLauncher
import app.compose.viewmodel.rememberViewModelFactory
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.Listing
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/**
 * Represents a Listing that can be interacted with/observed/upvoted/downvoted.
 *
 * @param listingId The listing id of the listing to observe.
 * @param skipActiveDelay A flag to skip the two-second delay before [ListingThumbVM.onListingActive]
 * @param placeholder Content displayed while listing is still loading.
 * @param onStatusChanged Callback receiving the old and new [LikeStatus], passed on to the
 * like and dislike handlers.
 * @param content The main content of the listing.
 */
@Composable
fun ListingThumbV(
	listingId: Int,
	modifier: Modifier = Modifier,
	skipActiveDelay: Boolean = true,
	placeholder: @Composable () -> Unit,
	onStatusChanged: (current: LikeStatus?, new: LikeStatus?) -> Unit =
		{ _, _ -> },
	content: @Composable (
		Listing,
		isNew: Boolean,
		onLike: () -> Unit,
		onDislike: () -> Unit,
	) -> Unit,
) {
	// Without an owner no view model can be obtained, so a missing owner fails at once.
	val viewModelStoreOwner = LocalViewModelStoreOwner.current ?: throw IllegalStateException(
		"No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
	)
	val factory = rememberViewModelFactory(viewModelStoreOwner)
	val thumbViewModel =
		androidx.lifecycle.viewmodel.compose.viewModel<ListingThumbVM>(viewModelStoreOwner, factory = factory)

	(thumbViewModel as? LifeCycleAwareViewModel)?.let {
		val lifecycleOwner = LocalLifecycleOwner.current
		LaunchedEffect(lifecycleOwner) {
			ViewModelStartedLauncher(
				lifecycleOwner = lifecycleOwner, viewModel = it
			)
		}
	}

	// Until the first listing is emitted, the value is null and the placeholder is shown.
	val listing by thumbViewModel.observeListing(listingId).collectAsStateWithLifecycle(null)
	val isNew by thumbViewModel.observeIsNew(listingId).collectAsStateWithLifecycle(false)

	// A change to the id or the delay flag cancels the pending call and starts it again. So a
	// listing scrolled past within two seconds is never reported as active.
	LaunchedEffect(listingId, skipActiveDelay) {
		if (!skipActiveDelay) {
			delay(2.seconds)
		}
		// This is called once per key change, after the optional delay.
		thumbViewModel.onListingActive(listingId = listingId)
	}

	Box(
		contentAlignment = Alignment.TopStart,
		modifier = Modifier
			.fillMaxWidth()
			.then(modifier)
	) {
		// Content only runs with a loaded listing; the like callbacks capture the current id and
		// status callback.
		listing?.let {
			content(
				it, isNew,
				{ thumbViewModel.onLikeButtonClicked(listingId,  onStatusChanged)},
				{ thumbViewModel.onDislikeButtonClicked(listingId, onStatusChanged)},
			)
		} ?: placeholder()
	}
}
