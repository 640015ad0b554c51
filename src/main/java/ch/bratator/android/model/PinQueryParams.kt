/*
 * Bundles one pin query: at most maxCount pins within bounds, matching filters, with an optional
 * ordering.
 */
package ch.bratator.android.model

data class PinQueryParams(
    val maxCount: Int,
    val bounds: Bounds,
    val filters: Filters,
    val ordering: PinOrdering? = null
)
