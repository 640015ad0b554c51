/*
 * Lets a bare point serve as a WithCoordinate by returning itself.
 */
package ch.bratator.android.model

/**
 * A point on the map in WGS84 degrees.
 */
data class Coordinate(val latitude: Double, val longitude: Double) : WithCoordinate {
    override val coordinate: Coordinate get() = this
}
