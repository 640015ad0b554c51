/*
 * Drives a login flow as a stack of LoginStep values: the top entry is the visible step, and back
 * presses pop it or cancel the flow once only one step remains. Social token callbacks and
 * successful form results all go through one success path. That path records an analytics event,
 * then either closes with a result when modal, or publishes success and, one second later, resets
 * the stack and bumps an attempt counter. The shared alert helper is asked to dismiss after every
 * token attempt, whether it succeeded or failed.
 */
package login

import analytics.events.Analytics
import analytics.events.LoginEvents
import analytics.events.RegisterEvents
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.InfoAlertHelper
import app.core.NavigationResultHost
import app.core.ScreenName
import app.core.logInfo
import app.core.logWarning
import app.coroutines.showError
import form.FormResult
import app.navigation.ValraRenHomeRoute
import app.repository.AuthRepository
import app.status.JobOutcome
import ch.bratator.android.data.RepositoryException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import login.LoginStep.EMAIL_CHECK
import login.LoginStep.REGISTER
import kotlin.time.Duration.Companion.seconds

class LoginViewModel(
    savedStateHandle: SavedStateHandle,
    private val authRepository: AuthRepository,
    private val infoAlertHelper: InfoAlertHelper,
    private val navigationHelper: NavigationResultHost,
    private val analytics: Analytics,
    private val defaultCoroutineDispatcher: CoroutineDispatcher,
) : ViewModel() {

    /**
     * Missing keys fall back to non-modal and the user account screen name, so the analytics login
     * location always has a value.
     */
    private val modal: Boolean = savedStateHandle["modal"] ?: false
    private val entryPoint: String = savedStateHandle["entry_point"] ?: ScreenName.UserAccountScreen.name
    /**
     * Incremented on every non-modal reset, so collectors see a new value after each completed
     * login.
     */
    private val _attemptCount = MutableStateFlow(0)
    val attemptCountFlow: StateFlow<Int> = _attemptCount.asStateFlow()
    /**
     * Back stack of steps, starting at EMAIL_CHECK; it never drops below one entry, because
     * popState keeps a single-entry list and a reset replaces the stack with a single entry.
     */
    private val _state = MutableStateFlow(listOf(EMAIL_CHECK))
    /**
     * Exposes only the top step; with WhileSubscribed, the mapping from the stack runs only while
     * collectors exist.
     */
    val state = _state.map { it.last() }.stateIn(
        viewModelScope + defaultCoroutineDispatcher,
        SharingStarted.WhileSubscribed(),
        EMAIL_CHECK,
    )
    /**
     * True whenever the stack holds more than one step, for example after REGISTER is pushed over
     * EMAIL_CHECK.
     */
    val hasMultipleStates = _state.map { it.size > 1 }
        .stateIn(
            viewModelScope + defaultCoroutineDispatcher,
            SharingStarted.WhileSubscribed(),
            false,
        )

    private fun popState() {
        // Keeps the root step: [EMAIL_CHECK, REGISTER] becomes [EMAIL_CHECK], while [EMAIL_CHECK]
        // stays unchanged.
        _state.update { if (it.size > 1) it.dropLast(1) else it }
    }

    private fun onLoginSucceeded() {
        viewModelScope.launch {
            // Reads the step before any reset, so a success while on REGISTER is labelled a
            // sign-up and any other step a login.
            val step = state.first()
            analytics.trackNamedEvent(
                "authentication",
                mapOf(
                    "h_event_category_006" to "authentication",
                    "h_event_action_007" to if (step == REGISTER) "auth_sign_up" else "auth_login",
                    "h_event_label_008" to "homefinder_app_android",
                    "h_login_location_049" to entryPoint
                ),
            )
            if (modal) {
                // Modal flows close at once with the result and skip the reset and counter change.
                navigationHelper.closeWithResult(result = JobOutcome.SUCCEEDED)
                return@launch
            }
            navigationHelper.setResult(JobOutcome.SUCCEEDED)
            // Waits one second after publishing the result before returning to the email step.
            delay(1.seconds)
            resetToEmailCheck()
        }
    }

    private fun resetToEmailCheck() {
        _state.value = listOf(EMAIL_CHECK)
        // The counter changes even if the stack was already only EMAIL_CHECK.
        _attemptCount.update { it + 1 }
    }

    private fun cancelLogin() {
        navigationHelper.closeWithResult(result = JobOutcome.CANCELLED)
    }

    fun onFormResult(formResult: FormResult<*>) {
        // Failed results are ignored here and change no state.
        if (formResult.isSuccess) {
            onLoginSucceeded()
        }
    }

    fun onBackButtonClicked() {
        viewModelScope.launch {
            // Reads the raw stack, so a single entry means there is nothing to pop, and the flow
            // closes with CANCELLED.
            if (_state.first().size == 1) {
                cancelLogin()
            } else {
                popState()
            }
        }
    }

    /**
     * A RepositoryException becomes an error alert; other exceptions are not caught here.
     */
    fun onFacebookTokenReceived(token: String) {
        viewModelScope.launch {
            try {
                authRepository.registerFacebookUser(token)
                logInfo(TAG, "Facebook login succeeded")
                onLoginSucceeded()
            } catch (e: RepositoryException) {
                logWarning(TAG, "Facebook login failed", e)
                infoAlertHelper.showError(e.error)
            } finally {
                infoAlertHelper.dismissIfFinished()
            }
        }
    }

    /**
     * Same path as the Facebook callback, using the Google registration call.
     */
    fun onGoogleTokenReceived(token: String) {
        viewModelScope.launch {
            try {
                authRepository.registerGoogleUser(token)
                logInfo(TAG, "Google login succeeded")
                onLoginSucceeded()
            } catch (e: RepositoryException) {
                logWarning(TAG, "Google login failed", e)
                infoAlertHelper.showError(e.error)
            } finally {
                infoAlertHelper.dismissIfFinished()
            }
        }
    }

    fun onStarted() {
        viewModelScope.launch {
            // A start is counted only when the top step is EMAIL_CHECK.
            if (state.first() == EMAIL_CHECK) {
                analytics.trackEvent(LoginEvents.LoginStartedEvent)
            }
        }
    }

    fun onNavigationRequested() {
        navigationHelper.navigate(ValraRenHomeRoute)
    }

    fun hideInfoAlert() {
        infoAlertHelper.dismissIfFinished()
    }

    fun showLoading(loadingText: String) {
        infoAlertHelper.showProgressAlert(loadingText)
    }

    fun setState(newState: LoginStep) {
        viewModelScope.launch {
            infoAlertHelper.hideAlert()
            // The register-start event fires only when entering REGISTER from another step, so
            // repeated calls are not counted twice.
            if (newState == REGISTER && state.first() != REGISTER) {
                analytics.trackEvent(RegisterEvents.RegisterStartedEvent)
            }
            // Push the new step unless it is already the current one
            _state.update { state ->
                if (state.lastOrNull() == newState) state else state + newState
            }
        }
    }

    /**
     * Holds the saved-state flag as read at construction.
     */
    val isModal: Boolean = modal

    companion object {
        private const val TAG = "LoginVM"
    }
}
