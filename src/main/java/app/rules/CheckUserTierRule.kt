package app.rules

import api.client.Success
import app.core.ClockSource
import app.core.RetryUtil
import app.core.retryWithLimits
import app.services.PriorityService
import app.sources.SuspendStringSource
import ch.bratator.android.AppState
import ch.bratator.android.model.UserTier
import ch.bratator.android.model.WebviewEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * This class is used to fetch the user tier when an app session starts and update the app state accordingly.
 * The check only runs while the user is logged in.
 *
 * When the webview is closed while the user is logged in, we detect that event and
 * check the user tier again.
 */
class CheckUserTierRule(
    private val priorityService: PriorityService,
    private val tokenManager: SuspendStringSource,
    private val appState: AppState,
    private val retryUtil: RetryUtil
) : UserTierRule {
    private companion object

    /**
     * Zero means the first check always passes the interval test, since the current time is far
     * past it.
     */
    private var lastCheckTime: Long = 0
    private var scope: CoroutineScope? = null
    private fun now() = System.currentTimeMillis()

    private suspend fun checkUserSubscription() {
        val checkInterval = 2000L
        val currentTime = now()

        // Calls closer than two seconds after the last successful update are skipped, so repeated
        // close events and session starts do not each hit the service.
        if (currentTime - lastCheckTime >= checkInterval
            && appState.isLoggedIn()
        ) {
            retryUtil.retryWithLimits(
                label = "CheckUserSubscription"
            ) {
                val result = priorityService.getPriorityData()
                if (result is Success) {
                    val resultData = result.data
                    appState.setUserSubscription(resultData)

                    // This is set only after a successful update, so a failed fetch does not hold
                    // back the next check.
                    lastCheckTime = now()
                }
            }
        }
    }

    override suspend fun stop() {
        scope?.let {
            it.cancel()
        }
        // Clearing the scope makes the next session start create a new one, because a cancelled
        // scope cannot launch again.
        scope = null
    }

    override suspend fun refreshUserTier() {
        checkUserSubscription()
    }

    override suspend fun onAppSessionStarted(isNewSession: Boolean, clock: ClockSource) {
        checkUserSubscription()

        // Every close event while logged in triggers a check, which still goes through the
        // two-second interval test.
        appState.getWebViewEvents()
            .filter { webviewEvent ->
                webviewEvent is WebviewEvent.Closed && appState.isLoggedIn()
            }
            .onEach { checkUserSubscription() }
            .launchIn(scope ?: CoroutineScope(SupervisorJob()).also {
                // The scope is kept so that stop can cancel the collection; a scope that is still
                // there is reused.
                scope = it
            })
    }

    override suspend fun onLoggedOut() {
        tokenManager.clearToken()
        appState.setUserSubscription(UserTier.Unauthorized)
    }
}
