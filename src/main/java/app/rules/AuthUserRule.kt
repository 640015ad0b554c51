/*
 * Keeps the authenticated user current and mirrors its pk and organization flag into the logger
 * and analytics. A tier refresh fetches the user each time, while a session start fetches only
 * when refresh is requested and five minutes have elapsed. Either path then starts monitoring,
 * which collects without end, so the hook does not return and the fetch must come first. Logging
 * out clears the stored user.
 */
package app.rules

import analytics.events.Analytics
import app.core.AppLogger
import app.core.ClockSource
import app.core.ProgressRunner
import app.core.logError
import app.core.retryWithLogging
import app.repository.AuthUserRepository
import ch.bratator.android.data.RepositoryException
import kotlin.time.Duration.Companion.minutes

class AuthUserRule(
    private val authUserRepository: AuthUserRepository,
    private val retryUtil: ProgressRunner,
    private val analytics: Analytics,
) : UserTierRule {

    companion object {
        private const val TAG = "AuthUserRule"
    }

    override suspend fun refreshUserTier() {
        updateUser()
        monitorUserPk()
    }

    override suspend fun onAppSessionStarted(refresh: Boolean, clock: ClockSource) {
        if (refresh) {
            // For example, with refresh true and three minutes elapsed, no fetch runs and
            // monitoring starts at once.
            if (clock.hasElapsed(5.minutes)) {
                updateUser()
            }
        }

        monitorUserPk()
    }

    override suspend fun onLoggedOut() {
        authUserRepository.clearUser()
    }

    // Never returns: keeps the logger and analytics in sync with the current user
    private suspend fun monitorUserPk() {
        authUserRepository.observeCurrentUser().collect { user ->
            AppLogger.setUserId(user?.pk)
            analytics.setUserId(user?.pk)
            analytics.setUserType(user?.hasOrganization)
        }
    }

    private suspend fun updateUser() {
        try {
            retryWithLogging(retryUtil, "fetch auth user") {
                authUserRepository.fetch()
            }
        } catch (e: RepositoryException) {
            logError(TAG, "Failed to fetch user", e)
        }
    }
}
