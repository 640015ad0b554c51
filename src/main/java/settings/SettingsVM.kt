/*
 * Backs the settings screen. It exposes the user's tier from AppState, sends analytics events, and
 * runs logout and account deletion. Both confirm handlers launch in viewModelScope and show a
 * progress alert. Each flow first unregisters the device's push token and then calls the auth
 * repository. Only when that succeeds does it call finalizeLogout, while a RepositoryException
 * shows its error instead.
 */
package settings

import analytics.events.Analytics
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.InfoAlertHelper
import app.core.NavigationHelper
import app.core.logError
import app.core.logInfo
import app.coroutines.showError
import app.coroutines.zipWithNext
import app.navigation.ValraRenHomeRoute
import app.navigation.Tab
import app.repository.AuthRepository
import app.repository.DeviceRegistrationRepository
import app.social.SocialUtil
import ch.bratator.android.AppState
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.UserTier
import ch.bratator.android.pushnotifications.FcmTokenFetcher
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ioDispatcher is used only for clearing the social session in finalizeLogout.
 */
class SettingsVM(
    private val appState: AppState,
    private val navigationHelper: NavigationHelper,
    private val infoAlertHelper: InfoAlertHelper,
    private val authRepository: AuthRepository,
    private val deviceRegistrationRepository: DeviceRegistrationRepository,
    private val fcmTokenProvider: FcmTokenFetcher,
    private val socialUtil: SocialUtil,
    private val analytics: Analytics,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    companion object

    // Emits true whenever the user tier changes from None to Priority.
    val userTierUpgraded: Flow<Boolean> =
        appState.userTier.zipWithNext()
            .distinctUntilChanged()
            .map { (oldTier, newTier) -> oldTier == UserTier.None && newTier is UserTier.Priority }
            .onEach { upgraded -> if (upgraded) trackFeatureDisplayed() }

    fun trackTplusLandingInteraction() {
        // A Priority tier with a non-null trialExpiredAt gives the trial label, and a null one
        // gives the paid label. Any tier that is neither None nor Priority gives undefined.
        val labelValue = when (val tier = appState.userTier.value) {
            is UserTier.None -> "not_tenantplus_user"
            is UserTier.Priority -> if (tier.data.trialExpiredAt != null) "user_tenantplus_trial" else "user_tenantplus_paid"
            else -> "undefined"
        }
        // The timestamp is wall-clock milliseconds taken when the method is called.
        analytics.trackNamedEvent(
            "account_interaction",
            mapOf(
                "h_event_action_007" to "goTo_tplusLandingPage",
                "h_event_label_008" to labelValue,
                "h_clientside_timestamp_013" to System.currentTimeMillis()
            )
        )
    }

    /**
     * This is called only from the onEach in userTierUpgraded, so it fires only while that flow is
     * being collected, once for each emitted upgrade.
     */
    private fun trackFeatureDisplayed() {
        analytics.trackNamedEvent(
            "feature_displayed",
            mapOf(
                "h_event_action_007" to "welcome_tplus_subscription",
                "h_event_label_008" to "tenantPlus_trial_user_account_overview",
                "h_clientside_timestamp_013" to System.currentTimeMillis()
            )
        )
    }

    /**
     * This reads through to AppState's flow, so every collector sees the same shared state.
     */
    val userTier: StateFlow<UserTier?>
        get() = appState.userTier

    private suspend fun unregisterPushNotifications() {
        // A failed fetch is logged and a null token returns early. In both cases the caller still
        // goes on to log out or delete the account.
        val fcmToken = try {
            fcmTokenProvider.fetchToken()
        } catch (e: Exception) {
            logError("SettingsVM", "Failed to get FCM token for account deletion", e)
            return
        } ?: return

        // Anything thrown here propagates to the caller, so the following auth call and
        // finalizeLogout are skipped.
        deviceRegistrationRepository.unregisterDevice(fcmToken = fcmToken)
        logInfo("SettingsVM", "Device unregistered")
    }

    private suspend fun deleteAccount() {
        logInfo("SettingsVM", "Deleting account")
        try {
            unregisterPushNotifications()
            // finalizeLogout runs only if this call returns normally.
            authRepository.deleteAccount()

            logInfo("SettingsVM", "Successfully deleted account")
            finalizeLogout()
        } catch (e: RepositoryException) {
            logError("SettingsVM", "Failed to delete account", e)
            infoAlertHelper.showError(e.error)
        }
    }

    // Runs to completion even if the calling coroutine is cancelled.
    private suspend fun finalizeLogout() {
        // The server-side logout or deletion has already succeeded by now, so navigation and
        // session clearing must finish even if viewModelScope is cancelled.
        withContext(NonCancellable) {
            navigationHelper.submitRequest(Tab.SearchTab)
            // clearSession moves to ioDispatcher but stays inside the NonCancellable context.
            withContext(ioDispatcher) {
                socialUtil.clearSession()
            }
        }
    }

    private suspend fun logOutUser() {
        logInfo("SettingsVM", "Logging out")
        try {
            unregisterPushNotifications()
            authRepository.logOut()

            logInfo("SettingsVM", "Successfully logged out")
            finalizeLogout()
        } catch (e: RepositoryException) {
            logError("SettingsVM", "Failed to log out", e)
            infoAlertHelper.showError(e.error)
        }
    }

    fun onDeleteAccountConfirmed() {
        viewModelScope.launch {
            infoAlertHelper.showProgressAlert()
            try {
                // The finally block dismisses the alert even when deleteAccount throws something
                // other than a RepositoryException or the coroutine is cancelled.
                deleteAccount()
            } finally {
                infoAlertHelper.dismissIfFinished()
            }
        }
    }

    fun navigateToLegal() {
        navigationHelper.sendRequest(ValraRenHomeRoute)
    }

    fun onLogoutConfirmed() {
        viewModelScope.launch {
            infoAlertHelper.showProgressAlert()
            try {
                // This follows the same progress-alert pattern as onDeleteAccountConfirmed.
                logOutUser()
            } finally {
                infoAlertHelper.dismissIfFinished()
            }
        }
    }
}
