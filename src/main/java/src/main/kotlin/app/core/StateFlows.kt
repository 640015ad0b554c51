package app.core

import app.navigation.Favorite
import app.navigation.Tab
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Exposes app state as flows.
 */
interface StateFlows {
    /**
     * Flow of favorites.
     */
    fun getFavoritesFlow(): Flow<Favorite>
    fun getUserFlow(): Flow<Tab>
    /**
     * Current tab state; null until one is set.
     */
    fun getUserStateFlow(): StateFlow<Tab?>
}
