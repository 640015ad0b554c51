package app.map

import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Filters

/**
 * Object containing search parameters for searching listings by location.
 */
data class SearchParams(
    val bounds: Bounds,
    val filters: Filters
)
