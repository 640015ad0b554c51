/*
 * Drives a modal screen. Each button handler first logs an analytics event, then records a login
 * entry point, emits a back action, or opens a web page. Back actions go through a channel that is
 * exposed as a flow. A collector started in init watches the login state so that the modal can
 * close itself after a login.
 */
package garnovio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.NavigationHelper
import app.core.ScreenName
import app.core.urls
import app.coroutines.emitOpenUrl
import ch.bratator.android.AppState
import analytics.events.Analytics
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow

class GarnoVioViewModel(
    private val appState: AppState,
    private val analytics: Analytics,
    private val navigationHelper: NavigationHelper,
) : ViewModel() {

    private var collectJob: Job? = null

    /**
     * The default Channel() is rendezvous, so each send suspends until the UI collects it, and
     * receiveAsFlow hands every action to exactly one collector.
     */
    private val authStateChannel: Channel<GarnoVioAction> = Channel()
    val authState: Flow<GarnoVioAction> = authStateChannel.receiveAsFlow()

    private val isLoggedInFlow: StateFlow<Boolean> = appState.observeLoggedIn()

    init {
        collectAuthStateChanged()
    }

    private fun collectAuthStateChanged() {
        // Captured once at construction. If the user was already logged in when the screen opened,
        // later emissions never trigger a back action.
        val isEnabled = appState.isLoggedIn()
        collectJob = isLoggedInFlow
            .onEach {
                // Only react when the user logs in while this screen is shown
                if (!isEnabled && it) {
                    // The back action is sent only after awaitEntryPoint returns for the same
                    // screen name that onLoginClicked registers.
                    navigationHelper.awaitEntryPoint(ScreenName.TenantPlusContactRequestScreen)
                    authStateChannel.send(GarnoVioAction.GoBack)
                }
            }.launchIn(viewModelScope)
    }

    fun isLoggedIn() = appState.isLoggedIn()

    fun onLoginClicked() {
        analytics.track(
            "cta_click", mapOf(
                "h_event_action_007" to "goToLogin",
                "h_event_label_008" to "tenantPlus_trial_contactForm",
                "h_clientside_timestamp_013" to System.currentTimeMillis()
            )
        )
        // Registers this screen as the entry point that the login collector and onTrialClicked
        // later wait on.
        navigationHelper.setEntryPoint(ScreenName.TenantPlusContactRequestScreen)
    }

    fun onCloseClicked() {
        analytics.track(
            "cta_click", mapOf(
                "h_event_action_007" to "closeModal",
                "h_event_label_008" to "tenantPlus_trial_contactForm",
                "h_clientside_timestamp_013" to System.currentTimeMillis()
            )
        )
        // send is a suspending call, so it must run in a coroutine. Because the channel is
        // rendezvous, it stays suspended here until the UI collects.
        viewModelScope.launch {
            authStateChannel.send(GarnoVioAction.GoBack)
        }
    }

    fun onLearnMoreClicked() {
        analytics.track(
            "cta_click", mapOf(
                "h_event_action_007" to "learnMore",
                "h_event_label_008" to "tenantPlus_trial_contactForm",
                "h_clientside_timestamp_013" to System.currentTimeMillis()
            )
        )
        navigationHelper.emitOpenUrl(urls.priorityUrl, true)
    }

    fun trackModalDisplayed() {
        analytics.track(
            "feature_displayed", mapOf(
                "h_event_action_007" to "tenantPlusModal",
                "h_event_label_008" to "tenantPlus_trial_contactForm",
                "h_clientside_timestamp_013" to System.currentTimeMillis()
            )
        )
    }

    fun onTrialClicked() {
        analytics.track(
            "cta_click", mapOf(
                "h_event_action_007" to "signUpTenantPlus",
                "h_event_label_008" to "tenantPlus_trial_contactForm",
                "h_clientside_timestamp_013" to System.currentTimeMillis()
            )
        )
        viewModelScope.launch {
            // The payment page is opened only after awaitEntryPoint returns for this screen's
            // entry point.
            navigationHelper.awaitEntryPoint(ScreenName.TenantPlusContactRequestScreen)
            navigationHelper.emitOpenUrl(urls.paymentUrl, true)
        }
    }
}
