/*
 * Pairs a text linearity mode with an animated flag, with equality and hashing over both fields.
 * The constructor is private and only the companion builds instances, so Static (Fidelity, not
 * animated) and Animated (Linear, animated) are the only values. toString names those two.
 */
package ui.text.style

class TextMotion private constructor(
    val linearity: Linearity,
    val animated: Boolean
) {
    /**
     * The int is hidden behind a private constructor, which limits Linearity to the three
     * companion values.
     */
    @kotlin.jvm.JvmInline value class Linearity private constructor(internal val value: Int) {
        companion object {
            val Linear = Linearity(1)
            val Fidelity = Linearity(2)
            val Stepped = Linearity(3)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextMotion) return false

        if (linearity != other.linearity) return false
        if (animated != other.animated) return false

        return true
    }

    override fun hashCode(): Int {
        var result = linearity.hashCode()
        result = 31 * result + animated.hashCode()
        return result
    }

    override fun toString(): String {
        // Compares with equals, so any instance whose fields match a constant prints that
        // constant's name.
        return when {
            this == Static -> "TextMotion.Static"
            this == Animated -> "TextMotion.Animated"
            else -> "Invalid"
        }
    }

    companion object {
        val Static: TextMotion = TextMotion(linearity = Linearity.Fidelity, animated = false)
        val Animated: TextMotion = TextMotion(linearity = Linearity.Linear, animated = true)
    }
}
