/*
 * Keeps favorites state tied to the signed-in user's own shareable collection. updateLikes loads
 * the auth user, then runs two children side by side: one fetches collections, records the pk of
 * the user's first owned collection, fetches likes for each collection and preloads listings; the
 * other re-derives that pk on every collectionFlow emission. A tier refresh always reruns this, a
 * new session only after three minutes, and logout clears both caches and the recorded pk.
 */
package app.rules

import app.core.ClockSource
import app.core.logCriticalError
import app.coroutines.fetchAuthUser
import app.coroutines.firstNotNull
import app.coroutines.pksOf
import app.repository.AuthUserRepository
import app.repository.FavoritesRepository
import app.repository.ListingRepository
import app.repository.ShareableCollectionRepository
import ch.bratator.android.data.RepositoryException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.minutes

public class FavoritesRule(
    private val authUserRepository: AuthUserRepository,
    private val favoritesRepository: FavoritesRepository,
    private val shareableCollectionRepository: ShareableCollectionRepository,
    private val listingRepository: ListingRepository,
) : UserTierRule {
    companion object

    /**
     * Runs for as long as collectionFlow emits; each emission re-reads the owner's collections, so
     * a created or deleted collection updates the recorded pk, or sets it to null when none
     * remains.
     */
    private suspend fun monitorOwnCollection(ownerPk: Int) {
        shareableCollectionRepository.collectionFlow.collect {
            val ownCollection = shareableCollectionRepository.getCollectionsByOwner(ownerPk).firstOrNull()
            favoritesRepository.setOwnShareablePk(ownCollection?.pk)
        }
    }

    private suspend fun preloadListings(listingPks: List<Int>) {
        // Takes at most five like pks per collection and merges them into a set, so shared
        // listings are fetched once: likes [1,2,3,4,5,6] and [5,7] give {1,2,3,4,5,7}.
        val favsForPks = buildSet {
            for (pk in listingPks) {
                addAll(
                    favoritesRepository.observeLikePks(pk).firstNotNull().take(5)
                )
            }
        }
        // A failed fetch is only logged, so preloading never fails the caller.
        try {
            listingRepository.fetchListings(favsForPks)
        } catch (e: RepositoryException) {
            logCriticalError(tag = "FavoritesRule", message = "Failed to preload listings for own favorites", e = e)
        }
    }

    private suspend fun updateLikes() {
        // The auth user is fetched before either child starts, since both need its pk;
        // coroutineScope returns only after both children complete.
        coroutineScope {
            val authUser = authUserRepository.fetchAuthUser()
            val ownerPk = authUser.pk

            launch {
                try {
                    shareableCollectionRepository.fetch()
                    val favoriteCollection = shareableCollectionRepository.getCollectionsByOwner(ownerPk).firstOrNull()
                    favoritesRepository.setOwnShareablePk(favoriteCollection?.pk)

                    // load likes of the favorites and preload their first listings
                    val favPks = shareableCollectionRepository.collectionFlow.first().data?.pksOf() ?: return@launch // no favs -> done
                    for (pk in favPks) {
                        favoritesRepository.fetchListingLikes(pk)
                    }
                    preloadListings(favPks)
                } catch (e: RepositoryException) {
                    logCriticalError(
                        tag = "FavoritesRule",
                        message = "Failed to pre-load shareable collections / likes",
                        e = e
                    )
                }
            }

            launch {
                monitorOwnCollection(ownerPk)
            }
        }
    }

    override suspend fun refreshUserTier() {
        updateLikes()
    }

    override suspend fun onAppSessionStarted(isNewSession: Boolean, clockSource: ClockSource) {
        if (isNewSession && clockSource.hasElapsed(3.minutes)) {
            updateLikes()
        }
    }

    override suspend fun onLoggedOut() {
        favoritesRepository.clearCache()
        shareableCollectionRepository.reset()
        favoritesRepository.setOwnShareablePk(null)
    }
}
