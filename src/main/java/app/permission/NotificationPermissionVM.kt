/*
 * Decides when to show a notification permission prompt and reports each permission result. Once
 * navigation completes, the init coroutine reports the current grant status. It stops if
 * permission is granted or no request is needed. Otherwise it starts a thread fetch, waits until
 * the user has a subscription or a thread, pauses three seconds, then sets showPrompt to true.
 * onPromptResult records the status in analytics and refreshes device registration.
 */
package app.permission

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.NavigationHelper
import app.core.PermissionChecker
import app.core.logWarning
import app.coroutines.awaitTrue
import app.repository.SubscriptionRepository
import app.repository.ThreadRepository
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.pushnotifications.DeviceRegistrationManager
import ch.bratator.android.pushnotifications.hasPostNotificationsPermission
import ch.bratator.android.pushnotifications.isPermissionRequestNeeded
import analytics.events.Analytics
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class NotificationPermissionVM(
    private val navigationHelper: NavigationHelper,
    private val deviceRegistrationManager: DeviceRegistrationManager,
    private val subscriptionRepository: SubscriptionRepository,
    private val threadRepository: ThreadRepository,
    private val analytics: Analytics,
    permissionUtil: PermissionChecker,
) : ViewModel() {

    companion object {
        private val DELAY_DURATION = 3.seconds
    }

    private val mutableShowPrompt = MutableStateFlow(false)
    val showPrompt = mutableShowPrompt.asStateFlow()

    init {
        viewModelScope.launch {
            navigationHelper.awaitCompletion()
            // Reports even when no prompt follows, so analytics and registration match the
            // permission state at start.
            onPromptResult(permissionUtil.hasPostNotificationsPermission())
            // Nothing to prompt for when already granted or when a request cannot be made
            if (permissionUtil.hasPostNotificationsPermission() || !permissionUtil.isPermissionRequestNeeded()) {
                return@launch
            }
            // A child coroutine, so the fetch runs alongside the wait below instead of delaying
            // it.
            launch { updateHasThreads() }
            awaitNeedForNotifications()
            delay(DELAY_DURATION)
            mutableShowPrompt.value = true
        }
    }

    private suspend fun awaitNeedForNotifications() {
        // Suspends until the combined flow emits true: subscription data is non-null and
        // non-empty, or hasThreads is true.
        awaitTrue(
            combine(subscriptionRepository.observe(), threadRepository.observeHasThreads()) { state, hasThreads ->
                !state.data.isNullOrEmpty() || hasThreads
            }
        )
    }

    private suspend fun updateHasThreads() {
        try {
            threadRepository.fetchIfNeeded()
        } catch (e: RepositoryException) {
            logWarning("NotificationPermissionVM", "Failed to determine whether the user has any threads", e)
        }
    }

    fun onPromptResult(isGranted: Boolean) {
        analytics.setNotificationsEnabled(isGranted)
        // Runs asynchronously, so this method returns before registration finishes.
        viewModelScope.launch {
            deviceRegistrationManager.updateDeviceRegistration()
        }
    }
}
