/*
 * Keeps the user's liked listings, and the reactions on liked listings, in step across the pin,
 * listing, detail and likes caches while sending changes to the like and reaction services. Likes
 * are grouped per collection in LikesHolder entries, each pairing a paginated data source, a state
 * flow of loaded items and a monitor shared by all fetches of that collection; the own collection
 * is stored under key -1. setLike and setReaction pass an optimistic cache change, the service
 * call and a rollback that restores values captured beforehand to runWithOptimisticUpdate. A like
 * change fans out through applyLikeStatus, and the own list can only load pages once
 * setOwnShareablePk has supplied a pk.
 */
package app.repository

import app.coroutines.firstNotNull
import app.coroutines.listingPks
import app.coroutines.mapState
import app.coroutines.updateByPk
import app.coroutines.unwrapAny
import app.coroutines.unwrapOrThrow
import app.core.SingleExecutionMonitor
import app.paging.FavoritesDataSource
import app.paging.PaginatedDataSource
import app.pins.PinPurpose
import app.services.ListingLikeReactionService
import app.services.ListingLikeService
import app.storage2.ListingCache
import app.storage2.ListingStore
import app.storage2.PinCache
import app.storage2.PinRepository
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.ListingLike
import ch.bratator.android.model.ListingLikeOwnReaction
import ch.bratator.android.model.ListingLikeReaction
import ch.bratator.android.model.ListingLikeReactionSummary
import ch.bratator.android.model.ReactionType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration.Companion.seconds

class FavoritesRepository(
    private val listingLikeService: ListingLikeService,
    private val listingLikeReactionService: ListingLikeReactionService,
    private val listingStore: ListingStore,
    private val listingDetailStore: ListingCache,
    private val pinStore: PinRepository,
    private val pinQueryCache: PinCache,
    private val coroutineDispatcher: CoroutineDispatcher,
) {
    /**
     * Null until setOwnShareablePk is called; getOwnShareablePk suspends until it is non-null, and
     * the own data source reads the current value at every page request.
     */
    private val ownShareablePkFlow: MutableStateFlow<Int?> = MutableStateFlow(null)
    /**
     * Keyed by collection pk, or -1 for the own collection; clearCache drops every holder, so the
     * next access builds a fresh data source and empty state.
     */
    private val likesHolders = ConcurrentHashMap<Int, LikesHolder>()

    fun clearCache() = likesHolders.clear()

    /**
     * A null status removes the like; any other status is sent to the service and, when it is
     * LIKED, merged into the own likes list.
     */
    suspend fun setLike(listingPk: Int, status: LikeStatus?) {
        // Wait up to two seconds for the listing if it is not cached yet
        val currentState = listingStore.getListing(listingPk)
            ?: withTimeoutOrNull(2.seconds) { listingStore.observe(listingPk).firstNotNull() }

        val currentLikeStatus = currentState?.likeStatus

        // The request is skipped only when the listing is known and already has this status; if
        // the listing did not arrive in time, the request is always sent.
        if (currentState != null && currentLikeStatus == status) {
            return
        }

        // Captured before the optimistic step removes or changes the entry, so a failed delete can
        // restore its likePk and shareable collection pk.
        val currentLike = getOrCreateLikesHolder(null).likes.value.data?.firstOrNull { it.listingPk == listingPk }

        runWithOptimisticUpdate(
            block = {
                if (status == null) {
                    // After a delete nothing more is written to the caches; the optimistic removal
                    // is the final state.
                    listingLikeService.deleteLike(listingPk).unwrapAny()
                } else {
                    // The server's likePk, collection pk, reaction and summaries are applied over
                    // the optimistic entry; mergeLikes keeps the old value wherever the server
                    // returns null.
                    listingLikeService.setLikeStatus(listingPk, status)
                        .unwrapOrThrow()
                        .also { result ->
                            applyLikeStatus(
                                listingPk = listingPk,
                                listingLikeStatus = status,
                                likePk = result.likePk,
                                shareablePk = result.shareableCollectionPk,
                                reaction = result.ownReaction,
                                reactionSummaries = result.reactionSummaries,
                            )
                        }
                }
            },
            optimistic = {
                applyLikeStatus(listingPk = listingPk, listingLikeStatus = status)
            },
            rollback = {
                if (status == null) {
                    // The delete removed the entry from the own list, so the earlier likePk and
                    // shareable pk are passed back to rebuild it.
                    applyLikeStatus(
                        listingPk = listingPk,
                        listingLikeStatus = currentLikeStatus,
                        likePk = currentLike?.likePk,
                        shareablePk = currentLike?.shareableCollectionPk,
                    )
                } else {
                    // Reapplies the previous status only: LIKED leaves the existing entry with its
                    // fields, any other previous status removes it again.
                    applyLikeStatus(listingPk = listingPk, listingLikeStatus = currentLikeStatus)
                }
            },
        )
    }

    fun setOwnShareablePk(pk: Int?) {
        ownShareablePkFlow.value = pk
    }

    /**
     * Acts only on a like already loaded in that collection's holder; it returns without any call
     * when the like or its reaction summaries are missing.
     */
    suspend fun setReaction(collectionPk: Int, likePk: Int, type: ReactionType?) {
        val like =
            getOrCreateLikesHolder(collectionPk).likes.value.data?.firstOrNull { it.likePk == likePk } ?: return
        val ownReaction = like.ownReaction
        val summaries = like.reactionSummaries ?: return

        runWithOptimisticUpdate(
            block = {
                if (type == null) {
                    // Without a known reaction pk there is nothing to delete, so no service call
                    // is made.
                    val reactionPk = ownReaction?.pk ?: return@runWithOptimisticUpdate
                    listingLikeReactionService
                        .deleteReaction(likePk, reactionPk)
                        .unwrapAny()
                } else {
                    // The created reaction, with its server pk, replaces the optimistic one;
                    // summaries keep the optimistic counts through the default transform.
                    val reaction = listingLikeReactionService
                        .createReaction(likePk, type)
                        .unwrapOrThrow()

                    updateReactionsCache(
                        collectionPk = collectionPk,
                        likePk = likePk,
                        reaction = reaction,
                    )
                }
            },
            optimistic = {
                val actualReaction = if (type == null) {
                    null
                } else {
                    // The pk stays null until the server returns the created reaction.
                    ownReaction?.copy(reactionType = type) ?: ListingLikeOwnReaction(null, type)
                }

                updateReactionsCache(
                    collectionPk = collectionPk,
                    likePk = likePk,
                    reaction = actualReaction,
                ) { summaryList ->
                    summaryList?.map { summary ->
                        if (type == null) {
                            // Removing a reaction lowers the count of the former type only, e.g.
                            // LOVE 2 becomes LOVE 1.
                            if (summary.type == ownReaction?.reactionType) {
                                summary.copy(count = summary.count - 1)
                            } else {
                                summary
                            }
                        } else {
                            // Counts move from the former type to the new one, e.g. LIKE 3, LOVE 1
                            // with own LIKE switched to LOVE gives LIKE 2, LOVE 2; a type with no
                            // summary entry gets none added.
                            when (summary.type) {
                                ownReaction?.reactionType -> summary.copy(count = (summary.count - 1).coerceAtLeast(0))
                                type -> summary.copy(count = summary.count + 1)
                                else -> summary
                            }
                        }
                    }
                }
            },
            rollback = {
                updateReactionsCache(
                    collectionPk = collectionPk,
                    likePk = likePk,
                    reaction = ownReaction,
                ) { summaries }
            },
        )
    }

    /**
     * Suspends until an own shareable pk has been set.
     */
    suspend fun getOwnShareablePk() = ownShareablePkFlow.firstNotNull()

    suspend fun fetchListingLikes(collectionPk: Int) {
        // NonCancellable lets a fetch that has started finish even if the caller is cancelled, so
        // the holder's page position and state are updated together.
        withContext(coroutineDispatcher + NonCancellable) {
            val holder = getOrCreateLikesHolder(collectionPk)
            // Goes through the same fetchMonitor as the other two fetch methods, so all fetches of
            // one collection share one monitor.
            holder.fetchMonitor.executeOrSkip { resetAndFetch(holder) }
        }
    }

    suspend fun fetchListingLikesIfNeeded(collectionPk: Int) {
        withContext(coroutineDispatcher + NonCancellable) {
            val holder = getOrCreateLikesHolder(collectionPk)
            // Loads a page only while the data source is still at its first page.
            if (!holder.dataSource.isFirstPage()) return@withContext

            holder.fetchMonitor.executeOrSkip { refreshLikes(holder) }
        }
    }

    suspend fun fetchMoreListingLikes(collectionPk: Int) {
        withContext(coroutineDispatcher + NonCancellable) {
            val holder = getOrCreateLikesHolder(collectionPk)
            // Loads the data source's next page on top of what is already loaded, with no reset.
            holder.fetchMonitor.executeOrSkip { refreshLikes(holder) }
        }
    }

    suspend fun fetchReactions(listingPk: Int): List<ListingLikeReaction> {
        // Reactions without a type are dropped from the result.
        return listingLikeReactionService.getReactions(listingPk)
            .unwrapOrThrow()
            .data
            .filterNot { it.reactionType == null }
    }

    fun getLikeStatus(listingPk: Int): LikeStatus? {
        return listingStore.getListing(listingPk)?.likeStatus
    }

    fun getLikesTotalCount(collectionPk: Int): Int? {
        // This returns the cached likes' total count.
        return getOrCreateLikesHolder(collectionPk).likes.value.totalCount
    }

    fun getLikes(collectionPk: Int): List<ListingLike>? {
        return getOrCreateLikesHolder(collectionPk).likes.value.data
    }


    fun observeLikePks(collectionPk: Int): Flow<List<Int>?> {
        // Derives the listing pks from the loaded likes; null while nothing has been loaded.
        return getOrCreateLikesHolder(collectionPk).likes
            .mapState { it.data?.listingPks() }
    }

    fun observeLikes(collectionPk: Int): Flow<List<ListingLike>?> {
        return getOrCreateLikesHolder(collectionPk).likes
            .mapState { it.data }
    }

    /**
     * Default nulls let the optimistic step set only the status; mergeLikes then keeps the
     * existing fields of an entry.
     */
    private fun applyLikeStatus(
        listingPk: Int,
        listingLikeStatus: LikeStatus?,
        likePk: Int? = null,
        shareablePk: Int? = null,
        reaction: ListingLikeOwnReaction? = null,
        reactionSummaries: List<ListingLikeReactionSummary>? = null,
    ) {
        updatePinsStatus(listingPk, listingLikeStatus)
        updateListingStatus(listingPk, listingLikeStatus)
        updateLikesCache(
            listingPk = listingPk,
            status = listingLikeStatus,
            likePk = likePk,
            shareablePk = shareablePk,
            reaction = reaction,
            reactionSummaries = reactionSummaries,
        )
    }

    private fun updatePinsStatus(listingPk: Int, listingLikeStatus: LikeStatus?) {
        // The pin query cache is cleared on every call, even when no pin list contains the
        // listing.
        pinQueryCache.clearCache()

        PinPurpose.entries.forEach { rule ->
            pinStore.getPins(rule)?.also { pins ->
                pins.updateByPk(listingPk) { it.copy(likeStatus = listingLikeStatus) }?.also {
                    // Written back only when updateByPk returns a list.
                    pinStore[rule] = it
                }
            }
        }
    }

    private fun updateListingStatus(listingPk: Int, listingLikeStatus: LikeStatus?) {
        // Only entries already cached are updated; a listing missing from a cache is not created
        // there.
        listingStore.getListing(listingPk)?.also { listingStore.put(it.copy(likeStatus = listingLikeStatus)) }
        listingDetailStore[listingPk]?.also { listingDetailStore.put(it.copy(likeStatus = listingLikeStatus)) }
    }


    private fun updateLikesCache(
        listingPk: Int,
        status: LikeStatus?,
        likePk: Int?,
        shareablePk: Int?,
        reaction: ListingLikeOwnReaction?,
        reactionSummaries: List<ListingLikeReactionSummary>?,
    ) {
        // Works on the own likes list only; collection holders for other pks are not touched.
        // LIKED merges the entry, any other status, including null, removes it.
        getOrCreateLikesHolder(null).likes.transformItems { likes ->
            if (status == LikeStatus.LIKED) {
                likes.mergeLikes(
                    listingPk = listingPk,
                    likePk = likePk,
                    shareablePk = shareablePk,
                    reaction = reaction,
                    reactionSummaries = reactionSummaries,
                )
            } else {
                likes.withoutListing(listingPk)
            }
        }
    }

    private fun updateReactionsCache(
        collectionPk: Int,
        likePk: Int,
        reaction: ListingLikeOwnReaction?,
        transform: (List<ListingLikeReactionSummary>?) -> List<ListingLikeReactionSummary>? = { it },
    ) {
        // The like is found by its likePk and gets the given own reaction; its summaries pass
        // through transform.
        getOrCreateLikesHolder(collectionPk).likes.transformItems { likes ->
            likes.updateByPk(likePk) { like ->
                like.copy(
                    ownReaction = reaction,
                    reactionSummaries = transform(like.reactionSummaries)
                )
            }
        }
    }

    /**
     * An existing entry is updated where it stands; a new one goes before the first item that is
     * not known to be available, unless the new listing is itself available, in which case it goes
     * first.
     */
    private fun List<ListingLike>.mergeLikes(
        listingPk: Int,
        likePk: Int?,
        shareablePk: Int?,
        reaction: ListingLikeOwnReaction?,
        reactionSummaries: List<ListingLikeReactionSummary>?,
    ): List<ListingLike> {
        if (this.any { it.listingPk == listingPk }) {
            return map {
                if (it.listingPk == listingPk) {
                    it.copy(
                        likePk = likePk ?: it.likePk,
                        shareableCollectionPk = shareablePk ?: it.shareableCollectionPk,
                        status = LikeStatus.LIKED,
                        ownReaction = reaction ?: it.ownReaction,
                        reactionSummaries = reactionSummaries ?: it.reactionSummaries,
                    )
                } else {
                    it
                }
            }
        }

        // A listing missing from the store counts as not available.
        val isCurrentListingAvailable = listingStore.getListing(listingPk)?.isAvailable == true

        val listingLike = ListingLike(
            likePk = likePk,
            shareableCollectionPk = shareablePk,
            listingPk = listingPk,
            status = LikeStatus.LIKED,
            ownReaction = reaction,
            reactionSummaries = reactionSummaries,
        )

        return buildList {
            var isInserted = false

            for (subject in this@mergeLikes) {
                if (isInserted.not()) {
                    val isSubjectAvailable = listingStore.getListing(subject.listingPk)?.isAvailable

                    // Example: with A available and B unavailable, an unavailable X gives A, X, B,
                    // while an available X gives X, A, B.
                    if (isCurrentListingAvailable || isSubjectAvailable != true) {
                        add(listingLike)
                        isInserted = true
                    }
                }

                add(subject)
            }

            // Reached when every item is available and the new listing is not, so the like is
            // added last.
            if (isInserted.not()) {
                add(listingLike)
            }
        }
    }

    private fun List<ListingLike>.withoutListing(listingPk: Int): List<ListingLike> {
        return filter { it.listingPk != listingPk }
    }

    private fun createDataSource(ownShareablePk: () -> Int?): PaginatedDataSource<ListingLike> {
        // Requests pages of 100 liked items at the given offset, passing through the availability
        // chosen by FavoritesDataSource.
        return FavoritesDataSource { offset, availability ->
            listingLikeService.getLikes(
                ownShareablePk()
                    ?: throw RepositoryException(Exception("PK of own shareable collection not available")),
                100,
                offset,
                LikeStatus.LIKED,
                availability,
            ).unwrapOrThrow()
        }
    }

    private fun getOrCreateLikesHolder(pk: Int?): LikesHolder {
        // Null and the current own pk both map to -1. A holder made under a collection pk before
        // the own pk was set stays under that pk, while later calls with the same pk map to -1.
        val key =
            pk?.takeIf { it != ownShareablePkFlow.value } ?: -1

        return likesHolders.getOrPut(key) {
            LikesHolder(
                dataSource = createDataSource { pk ?: ownShareablePkFlow.value },
                likes = createState(),
                fetchMonitor = SingleExecutionMonitor(),
            )
        }
    }

    private suspend fun resetAndFetch(holder: LikesHolder) {
        // Resets to the first page, so the following load replaces rather than extends the list.
        holder.dataSource.reset()
        refreshLikes(holder)
    }

    private suspend fun refreshLikes(holder: LikesHolder) {
        // Passes listingPk as the key of each item.
        holder.likes.fetchAndApplyNextPage(holder.dataSource) { it.listingPk }
    }

    private companion object

    /**
     * One per collection: the data source pages, the state flow holds what has been loaded, and
     * the monitor guards fetches.
     */
    private class LikesHolder(
        val dataSource: PaginatedDataSource<ListingLike>,
        val likes: MutableStateFlow<PaginatedState<ListingLike>>,
        val fetchMonitor: SingleExecutionMonitor,
    )
}
