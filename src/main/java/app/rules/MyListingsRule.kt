/*
 * Keeps the signed-in user's listings loaded. A tier refresh always fetches them, and a new
 * session fetches them only once the clock source reports 30 seconds elapsed. Logout calls refresh
 * on the repository, and repository failures are logged, not thrown.
 */
package app.rules

import app.core.ClockSource
import app.core.logCriticalError
import app.coroutines.fetchAuthUser
import app.repository.AuthUserRepository
import app.repository.MyListingRepository
import ch.bratator.android.data.RepositoryException
import kotlin.time.Duration.Companion.seconds

class MyListingsRule(
    private val myListingRepository: MyListingRepository,
    private val authUserRepository: AuthUserRepository,
) : UserTierRule {
    companion object

    private suspend fun updateMyListings() {
        // The user lookup sits outside the try, so its failures reach the caller.
        val user = authUserRepository.fetchAuthUser()
        try {
            myListingRepository.fetch(user.pk)
        } catch (e: RepositoryException) {
            logCriticalError(
                tag = "MyListingsRule",
                message = "Failed to load my listings",
                e = e,
            )
        }
    }

    override suspend fun refreshUserTier(): Unit {
        updateMyListings()
    }

    override suspend fun onAppSessionStarted(
        isNewSession: Boolean,
        clockSource: ClockSource,
    ) {
        // Both conditions must hold: a resumed session never fetches, whatever the elapsed time.
        if (isNewSession) {
            if (clockSource.hasElapsed(30.seconds)) {
                updateMyListings()
            }
        }
    }

    override suspend fun onLoggedOut(): Unit {
        myListingRepository.refresh()
    }
}
