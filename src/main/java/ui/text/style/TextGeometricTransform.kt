package ui.text.style

import androidx.compose.ui.util.lerp

/**
 * Horizontal scale and skew applied to text.
 *
 * @param scaleX The horizontal scaling factor applied on the text. Default value is 1.0f.
 * @param skewX The horizontal skew factor applied on the text. Default value is 0.0f.
 */
class TextGeometricTransform(
    val scaleX: Float = 1.0f,
    val skewX: Float = 0.0f
) {

    /**
     * Equality is by value of both factors, so separately built transforms with the same scale and
     * skew are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextGeometricTransform) return false

        if (scaleX != other.scaleX) return false
        if (skewX != other.skewX) return false

        return true
    }

    /**
     * Built from the same two fields as equals, so equal transforms hash alike.
     */
    override fun hashCode(): Int {
        var result = scaleX.hashCode()
        result = 31 * result + skewX.hashCode()
        return result
    }

    override fun toString(): String {
        return "TextGeometricTransform(scaleX=$scaleX, skewX=$skewX)"
    }

    /**
     * Default equals TextGeometricTransform() because its values match the constructor defaults.
     */
    companion object {
        /**
         * Represents the default text geometric transformation which is do nothing.
         */
        val Default = TextGeometricTransform(scaleX = 1.0f, skewX = 0.0f)
    }
}

/** Linearly interpolates scale and skew between [start] and [stop] by [fraction]. */
fun lerpGeometricTransform(
    start: TextGeometricTransform,
    stop: TextGeometricTransform,
    fraction: Float
): TextGeometricTransform {
    // Example: scaleX 1 to 2 at fraction 0.25 gives 1.25; a fraction outside 0..1 extrapolates.
    return TextGeometricTransform(
        lerp(start.scaleX, stop.scaleX, fraction),
        lerp(start.skewX, stop.skewX, fraction)
    )
}
