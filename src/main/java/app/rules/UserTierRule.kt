/*
 * Declares suspend lifecycle hooks for user tier checks; every hook defaults to doing nothing.
 */
package app.rules

import app.core.ClockSource

interface UserTierRule {
    suspend fun onAppSessionStarted(isNewSession: Boolean, clock: ClockSource) {}

    suspend fun refreshUserTier() {}

    suspend fun onLoggedOut() {}

    suspend fun stop() {}
}
