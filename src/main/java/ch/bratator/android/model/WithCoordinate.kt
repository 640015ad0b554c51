package ch.bratator.android.model

/**
 * Base interface for entities with geographic coordinate.
 */
interface WithCoordinate {
    /**
     * Implementers must always supply a non-null coordinate.
     */
    val coordinate: Coordinate
}
