/*
 * Wraps a length in meters that can never be negative, with arithmetic, ordering and a readable
 * text form.
 */
package ch.bratator.android.model

import kotlin.math.abs

@JvmInline
value class Distance(val meters: Double) : Comparable<Distance> {

    init {
        // Every result of times, div and plus goes through this check, so multiplying by a
        // negative number throws.
        require(meters >= 0) { "Distance can not be negative, but was $meters" }
    }

    operator fun times(other: Number) = Distance(meters = meters * other.toDouble())

    operator fun div(other: Number) = Distance(meters = meters / other.toDouble())

    operator fun div(other: Distance) = meters / other.meters

    operator fun plus(other: Distance) = Distance(meters = meters + other.meters)

    /**
     * Takes the absolute difference so the result stays valid: 3 m minus 5 m gives 2 m.
     */
    operator fun minus(other: Distance) = Distance(meters = abs(meters - other.meters))

    override operator fun compareTo(other: Distance) = meters.compareTo(other.meters)

    override fun toString(): String {
        // Below 1000 it prints meters, otherwise kilometers, dropping a trailing .0: 1500.0 gives
        // 1.5 km.
        return if (meters < 1000) {
            "${meters.toString().removeSuffix(".0")} m"
        } else {
            "${asKilometers.toString().removeSuffix(".0")} km"
        }
    }

    val asMeters: Double get() = meters
    val asKilometers: Double get() = meters / 1000
}

val Number.kilometers get() = Distance(meters = this.toDouble() * 1000)

val Number.meters get() = Distance(meters = this.toDouble())
