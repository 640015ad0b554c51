/*
 * Routes navigation requests and results between callers and whatever collects the exposed flows.
 * Each request is sent on a coroutine in a scope built from the injected dispatcher, into a
 * buffered channel that is read as a flow. A nullable state flow holds one pending result, which
 * observers take by type and then clear. The selected tab is kept in a state flow, and
 * re-selecting the current tab is sent on a separate shared flow instead. A wizard state flow is
 * set from URIs, and login entry points send a login request and can wait for a job outcome.
 */
package app.core

import analytics.events.Analytics
import android.net.Uri
import analytics.events.NavigationEvents
import app.coroutines.awaitTrue
import app.navigation.LoginNavigationRequest
import app.navigation.MainScreenDestination
import app.navigation.NavigationRequest
import app.navigation.PopBackStackRequest
import app.navigation.Route
import app.navigation.Tab
import app.status.JobOutcome
import brilator.toWizardState
import ch.bratator.android.AppState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import listing.WizardState

class NavigationHelperImpl(
    private val appState: AppState,
    private val analytics: Analytics,
    coroutineDispatcher: CoroutineDispatcher,
) : StateFlows, NavigationHelper {

    /**
     * Runs request sends and tab updates. Nothing in this class cancels it, so those coroutines
     * can outlive the caller that started them.
     */
    private val orchestrationScope = CoroutineScope(coroutineDispatcher)
    /**
     * The buffer lets a send usually finish without waiting for a collector. Because it is read
     * with receiveAsFlow, each request goes to only one collector, not to all of them.
     */
    private val navigationRequestChannel = Channel<NavigationRequest>(Channel.BUFFERED)
    private val _navigationFlow: Flow<NavigationRequest> = navigationRequestChannel.receiveAsFlow()

    /**
     * Holds at most one pending result, and null means none. A newer value replaces a result that
     * was never read.
     */
    private val _state = MutableStateFlow<NavigationResult?>(null)
    private val _userTabListingsFlow = MutableStateFlow<Tab>(Tab.SearchTab)
    private val _userTabFlow = _userTabListingsFlow.asStateFlow()

    /**
     * This flow has no replay and no buffer. Emit suspends until the current subscribers take the
     * tab, and a re-selection made while nothing subscribes is lost.
     */
    private val searchUserTabChannel = MutableSharedFlow<Tab>()
    private val _searchUserTabSharedFlow = searchUserTabChannel.asSharedFlow()

    private val wizardState = MutableStateFlow<WizardState>(WizardState.Initialization)

    override fun navigation(): StateFlow<WizardState> = wizardState.asStateFlow()

    override fun reset() {
        wizardState.value = WizardState.Initialization
    }

    override fun navigateTo(uri: Uri) {
        wizardState.value = uri.toWizardState()
    }

    override val userFlow: SharedFlow<Tab>
        get() = _searchUserTabSharedFlow

    override val favoritesFlow: Flow<NavigationRequest>
        get() = _navigationFlow

    override val userStateFlow: StateFlow<Tab>
        get() = _userTabFlow

    override fun <T : NavigationResult> observeResult(clazz: Class<T>): Flow<T> =
        flow {
            // Only a result of the requested type is taken. It is cleared before it is emitted so
            // no later observer sees it again. Results of other types stay for their own
            // observers.
            _state.filterNotNull().collect {
                if (clazz.isInstance(it)) {
                    _state.value = null
                    emit(it as T)
                }
            }
        }

    override fun setEntryPoint(entryPoint: ScreenName) {
        // A logged-in user needs no login screen, so nothing is sent.
        if (appState.isLoggedIn()) return

        sendRequest(LoginNavigationRequest(entryPoint))
    }

    override fun sendRequest(request: NavigationRequest) {
        // Drops any result left from earlier so that observers of the new destination do not
        // receive it.
        _state.value = null
        emitRequest(request)
    }

    override suspend fun awaitCompletion() {
        coroutineScope {
            awaitTrue(appState.observeLoggedIn())
        }
    }

    override suspend fun awaitEntryPoint(entryPoint: ScreenName) {
        coroutineScope {
            if (appState.isLoggedIn()) return@coroutineScope

            // Waiting for a JobOutcome starts beside the request. Because sendRequest clears the
            // state, only an outcome set after that counts.
            val loginCompletionJob = async {
                awaitLoginCompletion()
            }

            sendRequest(LoginNavigationRequest(entryPoint))

            // Any outcome other than SUCCEEDED cancels this scope. The caller then gets a
            // CancellationException instead of returning normally.
            if (loginCompletionJob.await()) {
                Unit
            } else {
                cancel()
            }
        }
    }

    override fun popBackStack(count: Int, result: NavigationResult?) {
        // The result is stored before the pop request is queued, so it is waiting when the screen
        // below starts observing.
        _state.value = result
        emitRequest(PopBackStackRequest(count = count))
    }

    override suspend fun submitRequest(tab: Tab) {
        navigate(MainScreenDestination)

        // join makes the caller wait until the tab is handled, including a re-selection emit that
        // waits on its subscribers.
        orchestrationScope.launch {
            // For example, tapping SearchTab while on SearchTab emits on userFlow and leaves
            // userStateFlow unchanged. A different tab replaces the userStateFlow value.
            if (_userTabListingsFlow.value == tab) {
                logDebug(NAVIGATION_HELPER_TAG, "Tab re-selected: $tab")
                searchUserTabChannel.emit(tab)
            } else {
                logDebug(NAVIGATION_HELPER_TAG, "Tab selected: $tab")

                if (tab == Tab.SettingsTab && appState.isLoggedIn()) {
                    analytics.trackEvent(NavigationEvents.NavigationSettingsEvent)
                }

                _userTabListingsFlow.value = tab
            }
        }.join()
    }

    override fun setResult(result: NavigationResult) {
        _state.value = result
    }

    override fun popBackStack(
        route: Route?,
        result: NavigationResult?,
    ) {
        _state.value = result
        // Pops to the route's path. A null route gives a null popToRoute.
        emitRequest(PopBackStackRequest(popToRoute = route?.getPath()))
    }

    private fun emitRequest(request: NavigationRequest) {
        orchestrationScope.launch {
            navigationRequestChannel.send(request)
        }
    }

    /**
     * Suspends until the next JobOutcome result arrives. It is true only for SUCCEEDED.
     */
    private suspend fun awaitLoginCompletion(): Boolean =
        observeResult(JobOutcome::class.java).first() == JobOutcome.SUCCEEDED

    companion object {
        private const val NAVIGATION_HELPER_TAG = "NavigationHelper"
    }
}
