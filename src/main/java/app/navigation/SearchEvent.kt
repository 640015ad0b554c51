package app.navigation

import app.core.NavigationResult
import ch.bratator.android.model.Search

/**
 * The search confirmed in the place and filter editor, handed back to the search screen.
 */
data class SearchEvent(val search: Search) : NavigationResult
