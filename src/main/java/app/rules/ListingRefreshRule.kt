/*
 * Clears the listing cache at the start of a new session for a logged-in user once at least thirty
 * minutes have elapsed on the given clock source.
 */
package app.rules

import app.core.ClockSource
import app.repository.ListingRepository
import ch.bratator.android.AppState
import kotlin.time.Duration.Companion.minutes

public class ListingRefreshRule(
    private val listingRepository: ListingRepository,
    private val appState: AppState,
) : UserTierRule {
    override suspend fun onAppSessionStarted(isNewSession: Boolean, clockSource: ClockSource) {
        // A clock source equal to ClockSource.now() skips the check entirely, as does a resumed
        // session or a logged-out state.
        if (isNewSession && appState.isLoggedIn() && (clockSource != ClockSource.now())) {
            if (clockSource.hasElapsed(30.minutes)) {
                listingRepository.clear()
            }
        }
    }

}
