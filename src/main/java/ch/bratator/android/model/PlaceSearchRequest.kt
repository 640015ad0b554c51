/*
 * Models a place search as exactly one of two cases: a text query or a map area.
 */
package ch.bratator.android.model

sealed class PlaceSearchRequest {
    data class ByName(val query: String) : PlaceSearchRequest()
    data class ByBounds(val bounds: Bounds) : PlaceSearchRequest()
}
