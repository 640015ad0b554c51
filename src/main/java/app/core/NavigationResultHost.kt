package app.core

import app.navigation.NavigationRequest
import app.navigation.Route
import app.navigation.Tab
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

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
        destinationId: Int,
        result: NavigationResult? = null,
    ) = Unit

    fun submitRequest(request: NavigationRequest) = Unit

    suspend fun awaitCompletion() = Unit

    suspend fun awaitEntryPoint(entryPoint: ScreenName) = Unit

    fun setEntryPoint(entryPoint: ScreenName) = Unit

    suspend fun selectTab(tab: Tab) = Unit

    fun <T : NavigationResult> observeResult(clazz: Class<T>): Flow<T> {
        // Without an override, no result is ever delivered to observers.
        return emptyFlow()
    }
}
