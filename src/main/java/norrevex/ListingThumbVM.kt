/*
 * Drives listing thumbnails: per-listing flows for the listing and its new badge, like and dislike
 * toggles, and a shared list of active ids. Callers register an id by suspending in
 * onListingActive, and the loader started at construction watches that list. Each toggle waits on
 * navigationHelper before it reads and writes the status.
 */
package norrevex

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.ListingLoader
import app.core.NavigationHelper
import app.core.ScreenName
import app.coroutines.millisBetween
import app.coroutines.now
import app.coroutines.isZero
import app.repository.FavoritesRepository
import app.repository.ListingRepository
import app.repository.SeenListingRepository
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.Listing
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ListingThumbVM(
    private val listingRepository: ListingRepository,
    private val listingLoader: ListingLoader,
    private val listingSeenRepository: SeenListingRepository,
    private val favoritesRepository: FavoritesRepository,
    private val navigationHelper: NavigationHelper,
    private val defaultDispatcher: CoroutineDispatcher,
) : ViewModel() {

    /**
     * Holds one entry per suspended onListingActive call, so an id can repeat.
     */
    private val activeIds = MutableStateFlow<List<Int>>(emptyList())

    init {
        // The loader gets the live flow, not a snapshot, so it sees later additions and removals.
        viewModelScope.launch(defaultDispatcher) {
            listingLoader.load(activeIds)
        }
    }

    /**
     * Ids for which isZero holds get a flow that completes without emitting.
     */
    fun observeListing(listingId: Int): Flow<Listing?> = when {
        isZero(listingId) -> emptyFlow()
        else -> listingRepository.observeListing(listingId)
    }

    fun onLikeButtonClicked(listingId: Int, onComplete: (previous: LikeStatus?, next: LikeStatus?) -> Unit) {
        viewModelScope.launch {
            navigationHelper.awaitEntryPoint(ScreenName.FavouritesScreen)
            try {
                val previous = favoritesRepository.getLikeStatus(listingId)
                // LIKED clears to null, while null or DISLIKED becomes LIKED.
                val next = if (previous == LikeStatus.LIKED) null else LikeStatus.LIKED
                favoritesRepository.setLike(listingId, next)
                // Skipped when a RepositoryException is thrown, so the caller gets no callback.
                onComplete(previous, next)
            } catch (e: RepositoryException) {
            }
        }
    }

    fun onDislikeButtonClicked(listingId: Int, onComplete: (previous: LikeStatus?, next: LikeStatus?) -> Unit) {
        viewModelScope.launch {
            navigationHelper.awaitEntryPoint(ScreenName.HideListingScreen)
            try {
                val previous = favoritesRepository.getLikeStatus(listingId)
                // DISLIKED clears to null, and anything else becomes DISLIKED.
                val next = if (previous == LikeStatus.DISLIKED) null else LikeStatus.DISLIKED
                favoritesRepository.setLike(listingId, next)
                onComplete(previous, next)
            } catch (e: RepositoryException) {
            }
        }
    }

    /**
     * Re-evaluates whenever either source emits, once both have emitted.
     */
    fun observeIsNew(listingId: Int): Flow<Boolean> = when {
        isZero(listingId) -> flowOf(false)
        else -> combine(
            listingRepository.observeListing(listingId),
            listingSeenRepository.isSeen(listingId),
        ) { listing, seen ->
            when {
                // A listing counts as new only when it is unseen, present and published under 48
                // hours ago as measured by millisBetween; a null published counts as not new.
                seen || listing == null -> false
                else -> listing.published?.let { now.millisBetween(it) < 48.hours } ?: false
            }
        }
    }

    suspend fun onListingActive(listingId: Int) {
        if (isZero(listingId)) return
        try {
            // Two callers on id 5 give [5, 5]; cancelling one removes a single occurrence, leaving
            // [5].
            activeIds.update { it + listingId }
            awaitCancellation()
        } catch (e: CancellationException) {
            // Runs when the caller's coroutine is cancelled, so the id stays listed only while the
            // caller suspends.
            activeIds.update { it - listingId }
        }
    }
}
