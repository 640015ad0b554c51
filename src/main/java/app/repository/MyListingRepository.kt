package app.repository

import api.client.Success
import app.core.ObservableMap
import app.core.SingleExecutionMonitor
import app.core.logInfo
import app.coroutines.now
import app.coroutines.findByPk
import app.coroutines.unwrapAny
import app.coroutines.unwrapOrThrow
import app.services.MyListingService
import app.services.MyListingUnreadService
import app.storage2.ListingCache
import app.storage2.ListingStore
import app.storage2.MyListingStore
import ch.bratator.android.AppState
import ch.bratator.android.model.MyListing
import ch.bratator.android.model.MyListingStatus
import ch.bratator.android.model.MyListingUnreadState
import ch.bratator.android.model.MyListingUpdate
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlin.time.Duration.Companion.milliseconds

class MyListingRepository(
    private val myListingService: MyListingService,
    private val myListingStore: MyListingStore,
    private val listingStore: ListingStore,
    private val listingDetailStore: ListingCache,
    private val unreadStateService: MyListingUnreadService,
    private val appState: AppState,
    observableMapFactory: ObservableMap.ObservableMapFactory,
    private val coroutineDispatcher: CoroutineDispatcher
) {

    private val scope = CoroutineScope(coroutineDispatcher)

    private val listingsState: MutableStateFlow<PaginatedState<MyListing>>
        = createState()
    private val unreadStates = MutableStateFlow<Map<Int, MyListingUnreadState>>(emptyMap())
    private val clickCounts = observableMapFactory.create<Int, Int>(scope)

    private val mutex = SingleExecutionMonitor()

    init {
        scope.launch {
            // initialize
            val cached = myListingStore.getMyListings()
            if (cached != null) {
                // The cache only seeds the state if nothing has set items first, so a fetch that
                // finishes earlier is not replaced by older cached data.
                listingsState.setItemsIfUnset(cached, false)
            }
            // store updates
            listingsState
                .drop(1)
                .debounce(500.milliseconds)
                .collect { state ->
                    val listings = state.data
                    // A null item list means nothing is loaded yet, so nothing is stored rather
                    // than overwriting the cache with an empty list.
                    if (listings != null) {
                        logInfo("MyListingRepository", "Storing my listings (${listings.size})")
                        myListingStore.setMyListings(listings)
                    }
                }
        }
    }

    /**
     * Only listings already held in the listing store or detail cache get the new published flag;
     * missing ids are ignored.
     */
    private fun applyStatus(id: Int, status: MyListingStatus) {
        val published = if (status == MyListingStatus.PUBLISHED) now else null
        listingStore.getListing(id)?.let { listing ->
            listingStore.put(listing.copy(published = published))
        }
        listingDetailStore[id]?.let { listing ->
            listingDetailStore.put(listing.copy(published = published))
        }
    }

    suspend fun create(update: MyListingUpdate): MyListing {
        val listing = myListingService.createMyListing(update).unwrapOrThrow()
        // The created listing is appended locally instead of refetching the list.
        listingsState.transformItems { it + listing }
        return listing
    }

    suspend fun update(id: Int, update: MyListingUpdate) {
        // The old listing is read before the service call so its contact request count survives
        // the update response.
        val oldListing = listingsState.value.data?.findByPk(id)
        val listing = myListingService.updateMyListing(id, update).unwrapOrThrow().let { newListing ->
            if (oldListing != null) {
                // use old request count
                newListing.copy(
                    contactRequestCount = oldListing.contactRequestCount
                )
            } else {
                // no old listing
                newListing
            }
        }
        listingsState.replaceAt(id, listing)
    }

    suspend fun extend(id: Int) {
        myListingService.extendMyListing(id).unwrapAny()
    }

    suspend fun setStatus(id: Int, status: MyListingStatus) {
        val oldListing = listingsState.value.data?.findByPk(id)
        // The status is shown at once; if the service call fails, the listing captured before the
        // change is put back, and nothing is restored when it was not loaded.
        runWithOptimisticUpdate(
            block = {
                myListingService.updateMyListing(
                    id,
                    MyListingUpdate(status = status)
                ).unwrapOrThrow()
                // propagates the status to the stored listings
                applyStatus(id, status)
            },
            optimistic = {
                listingsState.updateAt(id) { it.copy(status = status) }
            },
            rollback = {
                oldListing?.let { listingsState.replaceAt(id, it) }
            }
        )
    }

    suspend fun fetch(id: Int) {
        // NonCancellable lets a started fetch finish and publish its items even if the caller is
        // cancelled.
        withContext(coroutineDispatcher + NonCancellable) {
            // A fetch requested while another is running is skipped, not queued.
            mutex.executeOrSkip {
                val listings = myListingService.getMyListings().unwrapOrThrow()
                listingsState.setPage(listings)
                fetchClickCounts(listings.data)
            }
        }
    }

    fun getListings() = listingsState
        .asStateFlow()

    fun getUnreadStates() = unreadStates
        .asStateFlow()
    fun getClickCountsFlow(): Flow<Map<Int, Int>> = clickCounts
        .observeAll()

    /**
     * The stored copy is cleared too, so the next start does not reload the dropped items.
     */
    fun refresh() {
        myListingStore.clearCache()
        listingsState.clear()
        unreadStates.value = emptyMap()
    }

    /**
     * Loads the unread chats of the participant's own listings, keyed by listing pk.
     */
    suspend fun fetchUnreadStates(participantPk: Int) {
        withContext(coroutineDispatcher + NonCancellable) {
            val states = unreadStateService.getMyListingUnreadStates(participantPk).unwrapOrThrow()
            unreadStates.value = states
        }
    }

    /** Each listing's clicks, loaded one listing at a time; a listing whose count fails to load keeps none. */
    private fun fetchClickCounts(listings: List<MyListing>) {
        listings.forEach { listing ->
            scope.launch {
                val clicks = myListingService.getMyListingCount(listing.pk)
                if (clicks is Success) clickCounts.put(listing.pk, clicks.data)
            }
        }
    }

    companion object

}
