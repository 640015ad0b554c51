/*
 * Runs the share prompt for one listing, whose key comes from saved state, and exposes the
 * prompt's visibility as a read-only flow that the UI sets through setSharePopupVisible. Both
 * click handlers first mark the prompt hidden forever and log the never-show-again event, but only
 * while it is visible. Continuing shares the listing and dismisses. Sharing the collection waits
 * for the share screen, likes the listing in the background, then dismisses and opens the user's
 * own collection.
 */
package listingdetails

import analytics.events.Analytics
import analytics.events.ShareFlatEvents.ShareFlatNeverShowAgainEvent
import analytics.events.ShareFlatEvents.ShareFlatShareCollectionEvent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.HiddenForeverStore
import app.core.NavigationHelper
import app.core.ScreenName
import app.coroutines.firstNotNull
import app.listing.ListingSharer
import app.repository.FavoritesRepository
import app.repository.ListingDetailRepository
import usecases.ShowOwnCollectionUseCase
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.LikeStatus
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ListingShareVM(
    state: SavedStateHandle,
    private val listingDetailsRepository: ListingDetailRepository,
    private val favoritesRepository: FavoritesRepository,
    private val shareListing: ListingSharer,
    private val navigationHelper: NavigationHelper,
    private val analytics: Analytics,
    private val showOwnCollection: ShowOwnCollectionUseCase,
    private val hiddenForeverPreferences: HiddenForeverStore,
) : ViewModel() {

    /**
     * The `!!` throws when the saved state has no "listingPk" entry, so the view model cannot be
     * created without that key.
     */
    private val listingPk: Int = state.get<Int>("listingPk")!!

    private val sharePopupVisible = MutableStateFlow(false)

    val sharePopupVisibleState: StateFlow<Boolean> = sharePopupVisible.asStateFlow()

    fun setSharePopupVisible(visible: Boolean) {
        sharePopupVisible.value = visible
    }

    private fun trackSharePopupShown() {
        // When the prompt is not visible, nothing is stored and no event is sent, so a second
        // click after hiding sends no second event.
        if (sharePopupVisible.value) {
            hiddenForeverPreferences.hide("listing-share-popup")
            analytics.track(ShareFlatNeverShowAgainEvent)
        }
    }

    fun onContinueWithSharingClicked() {
        trackSharePopupShown()
        viewModelScope.launch {
            // Takes the listing from the repository's observed flow through firstNotNull, so
            // sharing waits until the listing is available.
            val listing = listingDetailsRepository.observe(listingPk).firstNotNull()
            shareListing.shareListing(listing)
            navigationHelper.dismiss()
        }
    }

    fun onShareCollectionClicked() {
        trackSharePopupShown()
        analytics.track(ShareFlatShareCollectionEvent)
        viewModelScope.launch {
            // Wait until the navigation has reached the share screen
            navigationHelper.awaitEntryPoint(ScreenName.ShareListingScreen)
            // Like the listing in its own non-cancellable job first, then return and show
            // the own collection.

            viewModelScope.launch {
                // The like runs as its own launched job, so the outer coroutine does not wait for
                // it before dismissing; NonCancellable keeps the request running if the scope is
                // cancelled, and a RepositoryException is dropped so a failed like changes nothing
                // else.
                withContext(NonCancellable) {
                    try {
                        favoritesRepository.setLike(listingPk, LikeStatus.LIKED)
                    } catch (e: RepositoryException) {
                        // ignored
                    }
                }
            }

            // Dismissing can cancel viewModelScope, so opening the own collection is shielded to
            // make sure it still happens after the dismiss.
            withContext(NonCancellable) {
                // Dismiss comes before showOwnCollection, so the collection opens after the share
                // screen is closed.
                navigationHelper.dismiss()
                showOwnCollection()
            }
        }
    }
}
