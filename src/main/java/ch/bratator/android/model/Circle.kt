/*
 * Pairs a Distance radius with a Coordinate center.
 */
package ch.bratator.android.model

data class Circle(
    val radius: Distance,
    val center: Coordinate
)
