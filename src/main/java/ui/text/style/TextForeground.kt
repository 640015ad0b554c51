package ui.text.style

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.SolidColor

/**
 * Foreground paint of text: either a plain color or a shader brush with an alpha.
 */
interface TextForeground {
    /** The color of this foreground, or [Color.Unspecified] if it is not a plain color. */
    val color: Color

    /** The alpha of this foreground. */
    val alpha: Float

    /** The brush of this foreground, if any. */
    val brush: Brush?

    /**
     * Combines [other] with this foreground. A brush foreground wins over a color one; two brush
     * foregrounds keep the brush of [other] and its alpha, falling back to this alpha.
     */
    fun merge(other: TextForeground): TextForeground = when {
        // Both are brushes: the brush of other always wins, and alphaOrElse picks between other's
        // alpha and this alpha.
        other is BrushForeground && this is BrushForeground -> BrushForeground(
            other.value,
            alphaOrElse(other.alpha) { this.alpha }
        )
        // A brush outranks a color on whichever side it is, so merging a color onto a brush keeps
        // the brush.
        other is BrushForeground && this !is BrushForeground -> other
        other !is BrushForeground && this is BrushForeground -> this
        else -> other.takeOrElse { this }
    }

    /** Returns this foreground if it is specified or the foreground provided by the [block] if not. */
    fun takeOrElse(block: () -> TextForeground): TextForeground = this.takeIf { it != Unspecified } ?: block()

    /** Foreground with no color, no brush and an undefined alpha. */
    object Unspecified : TextForeground {
        override val color: Color
            get() = Color.Unspecified

        // NaN marks an undefined alpha; takeOrElse checks for this object itself, not the alpha
        // value.
        override val alpha: Float
            get() = Float.NaN

        override val brush: Brush?
            get() = null
    }

    companion object {
        /**
         * Constructs a foreground from a [Brush] with the given [alpha].
         */
        fun fromBrush(brush: Brush?, alpha: Float): TextForeground = when (brush) {
            // A missing brush gives Unspecified; a solid brush becomes a plain color foreground
            // with the alpha applied to its color.
            null -> Unspecified
            is SolidColor -> fromColor(applyAlpha(brush.value, alpha))
            is ShaderBrush -> BrushForeground(brush, alpha)
        }

        /**
         * Constructs a solid color foreground from the given color value
         */
        fun fromColor(color: Color): TextForeground =
            if (color != Color.Unspecified) SolidColorBrush(color)
            else Unspecified
    }
}
