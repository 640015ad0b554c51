/*
 * Holds the current search text, map bounds, filters and active flag, starting from MapDefaults
 * values, with setters closed to outside code. updateSearch replaces all four values together and
 * then sends a navigation request to SearchFiltersDestination.
 */
package app.searchfilters

import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Filters
import ch.bratator.android.MapDefaults
import app.navigation.SearchFiltersDestination
import app.core.NavigationHelper

class SearchStateHolder(
    private val navigationHelper: NavigationHelper
) {
    var searchActive = false
        private set

    var searchText: String = ""
        private set

    var bounds: Bounds = MapDefaults.defaultBounds
        private set(value) {
            field = value
        }

    var filters: Filters = MapDefaults.defaultFilters
        private set(value) {
            field = value
        }

    fun updateSearch(
        searchText: String,
        bounds: Bounds,
        filters: Filters,
        searchActive: Boolean
    ) {
        this.searchText = searchText
        this.bounds = bounds
        this.filters = filters
        this.searchActive = searchActive
        // The request is sent only after all four fields are assigned, so the holder already has
        // the complete new state when navigation is requested.
        navigationHelper.sendRequest(SearchFiltersDestination)
    }
}
