/*
 * Keeps a paged, observable cache of shareable collections loaded from the service, 100 per
 * request. Each page and each single collection is written both to the public state flow and to a
 * map keyed by pk, which lets callers observe one collection. Single fetch, follow and update
 * write the returned collection into both stores, while unfollow removes it from both. Page loads
 * pass through one SingleExecutionMonitor and run non-cancellable on the given dispatcher.
 */
package app.repository

import app.core.ObservableMap
import app.core.SingleExecutionMonitor
import app.coroutines.containsPk
import app.coroutines.findByPk
import app.coroutines.replaceByPk
import app.coroutines.unwrapAny
import app.coroutines.unwrapOrThrow
import app.paging.PaginatedDataSource
import app.paging.create
import app.services.ShareableCollectionService
import ch.bratator.android.model.ShareableCollection
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

class ShareableCollectionRepository(
    private val shareableCollectionService: ShareableCollectionService,
    observableMapFactory: ObservableMap.ObservableMapFactory,
    private val coroutineDispatcher: CoroutineDispatcher,
) {

    companion object

    private val scope = CoroutineScope(coroutineDispatcher)
    private val mutex = SingleExecutionMonitor()
    private val stateFlow: MutableStateFlow<PaginatedState<ShareableCollection>> = createState<ShareableCollection>()
    private val pagedMap: ObservableMap<Int, ShareableCollection> = observableMapFactory.create(scope)
    /**
     * The paging offset is read from countItems on the state flow, so the next request continues
     * from what is already held.
     */
    private val dataSource: PaginatedDataSource<ShareableCollection> = create(
        offset = stateFlow::countItems,
        fetch = { offset ->
            shareableCollectionService.getShareableCollections(100, offset).unwrapOrThrow()
        }
    )

    val collectionFlow: StateFlow<PaginatedState<ShareableCollection>> = stateFlow.asStateFlow()

    private suspend fun fetchAndApplyNextPage() {
        // A null page result leaves the map untouched; otherwise the page's items are added under
        // their pk.
        stateFlow.fetchNextPage(dataSource)?.also { result ->
            pagedMap.putAll(result.data.associateBy { it.pk })
        }
    }

    private fun evictPage(id: Int) {
        pagedMap.remove(id)
        stateFlow.removeAt(id)
    }

    private fun storeCollection(collection: ShareableCollection){
        pagedMap.put(collection.pk, collection)
        // An existing pk is replaced in place, keeping its list position; a new pk is appended at
        // the end.
        stateFlow.transformItems { collections ->
            if (collections.containsPk(collection.pk)) collections.replaceByPk(collection.pk, collection)
            else collections + collection
        }
    }

    suspend fun fetch(id: Int){
        val collection = shareableCollectionService.getShareableCollection(id).unwrapOrThrow()
        storeCollection(collection)
    }

    suspend fun fetch() {
        // NonCancellable lets a started load finish even if the caller is cancelled, so the map
        // and the state flow stay in step.
        withContext(coroutineDispatcher + NonCancellable) {
            mutex.executeOrSkip {
                // The map and the data source are reset before the first page is requested again.
                pagedMap.clear()
                dataSource.reset()
                fetchAndApplyNextPage()
            }
        }
    }

    suspend fun fetchMore() {
        withContext(coroutineDispatcher + NonCancellable) {
            mutex.executeOrSkip {
                fetchAndApplyNextPage()
            }
        }
    }

    suspend fun follow(id: Int, accessKey: String){
        // The follow call must succeed before the collection is fetched with the same access key
        // and stored.
        shareableCollectionService.followShareableCollection(id, accessKey).unwrapAny()

        val shareableCollection = shareableCollectionService.getShareableCollection(id, accessKey).unwrapOrThrow()
        storeCollection(shareableCollection)
    }

    fun getCollection(id: Int): ShareableCollection? {
        // Reads only the current state snapshot, with no network call; returns null when nothing
        // is loaded.
        return stateFlow.value.data?.findByPk(id);
    }

    fun getCollectionsByOwner(ownerId: Int): List<ShareableCollection>{
        return stateFlow.value.data?.filter {
            it.owner.pk == ownerId
        } ?: emptyList()
    }

    fun observe(id: Int): Flow<ShareableCollection?> {
        return pagedMap.observe(id)
    }

    /**
     * Not suspending and not routed through the monitor.
     */
    fun reset() {
        dataSource.reset()
        stateFlow.clear()
        pagedMap.clear()
    }

    suspend fun unfollow(id: Int) {
        withContext(coroutineDispatcher + NonCancellable) {
            shareableCollectionService.unfollowShareableCollection(id).unwrapAny()
            // Local eviction happens only after the service call has unwrapped without error.
            evictPage(id)
        }
    }

    suspend fun update(id: Int, accessKey: Boolean) {
        val collection = shareableCollectionService.updateShareableCollection(id, accessKey).unwrapOrThrow()
        storeCollection(collection)
    }

}
