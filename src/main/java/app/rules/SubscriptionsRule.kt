/*
 * Keeps the subscription cache current. Every tier refresh fetches subscriptions, and a new
 * session fetches only once the clock source reports three minutes elapsed. Logout clears the
 * repository, and fetch failures are logged, not rethrown.
 */
package app.rules

import app.core.ClockSource
import app.core.logCriticalError
import app.repository.SubscriptionRepository
import ch.bratator.android.data.RepositoryException
import kotlin.time.Duration.Companion.minutes

class SubscriptionsRule(
    private val subscriptionRepository: SubscriptionRepository,
) : UserTierRule {
    companion object

    private suspend fun updateSubscriptions() {
        try {
            subscriptionRepository.fetch()
        } catch (e: RepositoryException) {
            logCriticalError(
                tag = "SubscriptionsRule",
                message = "Failed to (pre-)load subscriptions",
                e = e,
            )
        }
    }

    override suspend fun refreshUserTier() {
        updateSubscriptions()
    }

    override suspend fun onAppSessionStarted(
        isNewSession: Boolean,
        clockSource: ClockSource,
    ) {
        // A resumed session never fetches, and a new one within three minutes skips the fetch too.
        if (isNewSession) {
            if (clockSource.hasElapsed(3.minutes)) {
                updateSubscriptions()
            }
        }
    }

    override suspend fun onLoggedOut() {
        subscriptionRepository.clear()
    }
}
