package ch.bratator.android.model

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The boundaries of an area, given by its south, west, north and east coordinates.
 * Two bounds are equal when all four coordinates match after rounding to two decimals.
 */
data class Bounds(
    val south: Double,
    val west: Double,
    val north: Double,
    val east: Double
) {
    /**
     * Rounds half-even to two decimals, e.g. 47.375 becomes 47.38 and 47.365 becomes 47.36.
     */
    private fun Double.rounded(): Double {
        return this.toBigDecimal().setScale(2, RoundingMode.HALF_EVEN).toDouble()
    }

    /**
     * Compares rounded coordinates, so 47.371 and 47.368 both count as 47.37.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Bounds) {
            north.rounded() == other.north.rounded() &&
                    south.rounded() == other.south.rounded() &&
                    west.rounded() == other.west.rounded() &&
                    east.rounded() == other.east.rounded()
        } else {
            // Falls back to identity equality for non-Bounds objects, which always gives false.
            super.equals(other)
        }
    }

    /**
     * Hashes the same rounded values that equals compares, so equal bounds share a hash code.
     */
    override fun hashCode(): Int {
        var result = south.rounded().hashCode()
        result = 31 * result + west.rounded().hashCode()
        result = 31 * result + north.rounded().hashCode()
        result = 31 * result + east.rounded().hashCode()
        return result
    }
}
