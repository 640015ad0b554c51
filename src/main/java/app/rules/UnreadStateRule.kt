/*
 * Runs as a user-tier rule. On a logged-in session start or a tier refresh it fetches the current
 * user, then loads the unread counts by role and the per-listing unread states for that user's pk.
 * The counts go into AppState as badge and pending counts.
 */
package app.rules

import app.core.ClockSource
import app.core.logCriticalError
import app.coroutines.fetchAuthUser
import app.coroutines.unwrapOrThrow
import app.repository.AuthUserRepository
import app.repository.MyListingRepository
import app.services.MyListingUnreadService
import ch.bratator.android.AppState
import ch.bratator.android.data.RepositoryException

/**
 * Loads the user's unread chats when a logged-in session starts or the user logs in: the counts
 * by role feed the chats tab (as applicant) and the listings tab (as advertiser) badges, the
 * states by listing feed the own listings.
 */
class UnreadStateRule(
    private val unreadStateService: MyListingUnreadService,
    private val myListingRepository: MyListingRepository,
    private val authUserRepository: AuthUserRepository,
    private val appState: AppState,
) : UserTierRule {

    private suspend fun updateUnreadStates() {
        // Anything fetchAuthUser throws is outside the try and reaches the caller.
        val user = authUserRepository.fetchAuthUser()
        try {
            val counts = unreadStateService.getUnreadCounts(user.pk).unwrapOrThrow()
            // The applicant count becomes the badge count and the advertiser count the pending
            // count. For example, 3 and 1 give a badge of 3 and a pending count of 1.
            appState.setBadgeCount(counts.applicant)
            appState.setPendingCount(counts.advertiser)
            // Runs only after both counts are set. A failing counts call skips it.
            myListingRepository.fetchUnreadStates(user.pk)
        } catch (e: RepositoryException) {
            // Repository failures are logged as critical and swallowed, so earlier badge values
            // stay.
            logCriticalError("UnreadStateRule", "Failed to load unread states", e)
        }
    }

    override suspend fun onAppSessionStarted(isNewSession: Boolean, clock: ClockSource) {
        // The registry passes whether the user is logged in as the first argument.
        if (isNewSession) {
            updateUnreadStates()
        }
    }

    override suspend fun refreshUserTier() {
        // Unlike the session start, a refresh reloads without any condition.
        updateUnreadStates()
    }
}
