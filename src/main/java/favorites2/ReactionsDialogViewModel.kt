/*
 * Loads the reactions for one listing like whenever a pk is set. It publishes null while loading
 * and the fetched list afterwards. A repository failure leaves the list null and emits a single
 * event on refreshEvents.
 */
package favorites2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.events.Analytics
import analytics.events.ShareableFavoritesEvent
import app.core.InfoAlertHelper
import app.coroutines.showError
import app.repository.FavoritesRepository
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.ListingLikeReaction
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Everyone's reactions to one liked listing of a shared collection. A failed load shows the
 * error and asks the dialog to close.
 */
class ReactionsDialogViewModel(
    private val favoritesRepository: FavoritesRepository,
    private val infoAlertHelper: InfoAlertHelper,
    private val analytics: Analytics,
) : ViewModel() {

    private val reactionsState = MutableStateFlow<List<ListingLikeReaction>?>(null)

    /** Null while loading. */
    val reactions: StateFlow<List<ListingLikeReaction>?> = reactionsState.asStateFlow()

    /**
     * One spare buffer slot lets the emit return at once while a collector is still handling an
     * earlier event. With no collector at all the event is dropped.
     */
    private val refreshEventFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val refreshEvents: SharedFlow<Unit> = refreshEventFlow.asSharedFlow()

    private var loadJob: Job? = null

    fun setListingLikePk(listingLikePk: Int?) {
        // Cancelling the earlier load first keeps a slow reply for an old pk from overwriting the
        // list of the new one.
        loadJob?.cancel()
        // Resetting to null shows the loading state at once. A null pk therefore only clears the
        // dialog and tracks nothing.
        reactionsState.value = null
        if (listingLikePk == null) return
        analytics.track(ShareableFavoritesEvent.ReactionsOpenEvent)
        loadJob = viewModelScope.launch {
            try {
                reactionsState.value = favoritesRepository.fetchReactions(listingLikePk)
            } catch (e: RepositoryException) {
                infoAlertHelper.showError(e.error)
                refreshEventFlow.emit(Unit)
            }
        }
    }
}
