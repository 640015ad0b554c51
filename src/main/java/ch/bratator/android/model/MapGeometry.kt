/*
 * Pairs a zoom level with a center coordinate as one value.
 */
package ch.bratator.android.model

data class MapGeometry(
    val zoom: Double,
    val center: Coordinate,
)
