package app.core

import android.net.Uri
import app.navigation.DestinationNavigationRequest
import app.navigation.NavigationRequest
import app.navigation.Route
import app.navigation.Tab
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import listing.WizardState

/**
 * Every member has a no-op default, so a host overrides only the operations it supports.
 */
interface NavigationResultHost {
    fun popBackStack(
        route: Route? = null,
        result: NavigationResult? = null,
    ) = Unit

    fun setResult(result: NavigationResult) = Unit

    fun popBackStack(
        count: Int,
        result: NavigationResult? = null,
    ) = Unit

    fun sendRequest(request: NavigationRequest) = Unit

    suspend fun awaitCompletion() = Unit

    suspend fun awaitEntryPoint(screenName: ScreenName) = Unit

    fun setEntryPoint(entryPoint: ScreenName) = Unit

    suspend fun submitRequest(tab: Tab) = Unit

    fun <T : NavigationResult> observeResult(clazz: Class<T>): Flow<T> {
        // Without an override, no result is ever delivered to observers.
        return emptyFlow()
    }

    // The same operations under the other names callers use.
    fun navigate(request: DestinationNavigationRequest) = sendRequest(request)

    fun navigateTo(request: NavigationRequest) = sendRequest(request)

    fun navigate(route: Route? = null, result: NavigationResult? = null) = popBackStack(route, result)

    fun navigateBack(result: NavigationResult? = null) = popBackStack(result = result)

    fun navigateBackWithResult(result: NavigationResult) = popBackStack(result = result)

    fun closeWithResult(result: NavigationResult) = popBackStack(result = result)

    fun close() = popBackStack()

    fun dismiss() = popBackStack()

    fun navigateUp() = popBackStack()

    suspend fun awaitReady() = awaitCompletion()

    fun <T : NavigationResult> events(clazz: Class<T>): Flow<T> = observeResult(clazz)
}

/**
 * The navigation helper the screens and view models are given: the same object as the
 * [NavigationResultHost] (one [NavigationHelperImpl] singleton), under the name most callers use.
 */
interface NavigationHelper : NavigationResultHost {
    /** The listing wizard's state, set by [reset] and [navigateTo]; no-op defaults as above. */
    fun navigation(): StateFlow<WizardState> = MutableStateFlow(WizardState.Initialization)

    /** Back to the wizard's start. */
    fun reset() = Unit

    /** Shows the wizard state the link names (brilator.uri). */
    fun navigateTo(uri: Uri) = Unit
}

inline fun <reified T : NavigationResult> NavigationResultHost.observeResult(): Flow<T> = observeResult(T::class.java)
