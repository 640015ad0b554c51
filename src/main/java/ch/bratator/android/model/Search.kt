/*
 * Pairs a name with Bounds and Filters; all three are required and have no defaults.
 */
package ch.bratator.android.model

data class Search(
    val name: String,
    val bounds: Bounds,
    val filters: Filters
)
