package app.core

import app.navigation.NavigationRequest
import app.navigation.Tab
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Exposes app state as flows.
 */
interface StateFlows {
    /**
     * Flow of navigation requests.
     */
    val favoritesFlow: Flow<NavigationRequest>
    val userFlow: Flow<Tab>
    /**
     * Current tab state.
     */
    val userStateFlow: StateFlow<Tab>
}
