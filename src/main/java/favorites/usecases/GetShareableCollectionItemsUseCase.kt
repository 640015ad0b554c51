/*
 * Turns each page of shareable collections into UI items that carry an owner-relative state, a
 * like count, liked listing pks and cover image URLs. The combined flow rebuilds every item
 * whenever any of these emits: the collection page, the likes of any collection on it, the
 * observed listings or the current user pk. The likes and listings values are ignored in the
 * transform and only trigger a rebuild. The data itself is read directly from the favorites and
 * listing repositories.
 */
package favorites.usecases

import app.coroutines.userPkFlow
import app.repository.AuthUserRepository
import app.repository.FavoritesRepository
import app.repository.ListingRepository
import app.repository.ShareableCollectionRepository
import ch.bratator.android.model.Listing
import ch.bratator.android.model.ListingLike
import ch.bratator.android.model.ShareableCollection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.transformLatest
import sharing.CollectionState
import sharing.ShareableCollectionItem
import java.net.URI

class GetShareableCollectionItemsUseCase(
    private val shareableCollectionRepository: ShareableCollectionRepository,
    private val favoritesRepository: FavoritesRepository,
    private val listingRepository: ListingRepository,
    private val authUserRepository: AuthUserRepository,
) {
    operator fun invoke(): Flow<List<ShareableCollectionItem>> {
        val likedListingsUpdateFlow = getLikedListingsUpdateFlow()
        // combine waits for a first value from all four flows, and the update flow's leading Unit
        // keeps it from delaying the first result. A page with null data maps to null and is
        // dropped, and a list equal to the previous one is not emitted again.
        return combine(
            shareableCollectionRepository.collectionFlow,
            likedListingsUpdateFlow,
            listingRepository.observeAll(),
            authUserRepository.userPkFlow(),
        ) { collectionPage, _, _, currentUserPk ->
            collectionPage.data?.map { shareableCollection ->
                val likesTotalCount = favoritesRepository.getLikesTotalCount(shareableCollection.pk)
                // A null likes list makes both listingPks and images null rather than empty.
                val favoriteCollectionItems = favoritesRepository.getLikes(shareableCollection.pk)
                val coverUrls =
                    favoriteCollectionItems?.mapNotNull { item -> listingRepository.getListing(item.listingPk) }
                        ?.mapNotNull { listing: Listing -> listing.coverImage?.urlListingSearch?.let { listing.pk to it } }
                        ?.toMap()
                buildItem(
                    shareableCollection,
                    likesTotalCount,
                    favoriteCollectionItems,
                    coverUrls,
                    currentUserPk
                )
            }
        }.distinctUntilChanged().filterNotNull()
    }

    private fun buildItem(
        shareableCollection: ShareableCollection,
        likesTotalCount: Int?,
        favoriteCollectionItems: List<ListingLike>?,
        coverUrls: Map<Int, URI>?,
        currentUserPk: Int?,
    ): ShareableCollectionItem {
        // Only entries with isLiked count; for example, likes for pk 3 (liked) and pk 4 (not
        // liked) give [3].
        val items = favoriteCollectionItems?.filter { it.isLiked }?.map { it.listingPk }
        // The current user's own collections are SHARED or PRIVATE according to isShared, and
        // anyone else's are SHARED_WITH_ME.
        return ShareableCollectionItem(
            pk = shareableCollection.pk,
            state = if (shareableCollection.owner.pk == currentUserPk) {
                if (shareableCollection.isShared) {
                    CollectionState.SHARED
                } else {
                    CollectionState.PRIVATE
                }
            } else {
                CollectionState.SHARED_WITH_ME
            },
            ownerName = shareableCollection.owner.fullName,
            listingsCount = likesTotalCount,
            listingPks = items,
            images = coverUrls,
        )
    }

    // Emits once per collection page and again whenever the likes of any of its collections change
    private fun getLikedListingsUpdateFlow() = shareableCollectionRepository.collectionFlow.transformLatest { collectionPage ->
        emit(Unit)
        // transformLatest cancels these like observers when a new page arrives, and an empty page
        // leaves only the leading Unit.
        collectionPage.data.orEmpty()
            .map { shareableCollection ->
                favoritesRepository.observeLikePks(shareableCollection.pk).map { }
            }
            .merge()
            .collect(this)
    }
}
