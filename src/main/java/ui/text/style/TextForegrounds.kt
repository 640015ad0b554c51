/*
 * Holds two TextForeground variants and the alpha helpers they use. A solid color reports no brush
 * and takes its alpha from the color; a shader brush reports Color.Unspecified as its color and
 * keeps its own alpha. NaN marks that alpha as undefined, so alphaOrElse can fall back. As an
 * example, applyAlpha on a color of alpha 0.8 with 0.5 gives alpha 0.4, while 1.0 or NaN returns
 * the color unchanged.
 */
package ui.text.style

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ShaderBrush

/**
 * A plain color foreground: no brush, and the alpha is the color's own.
 */
internal data class SolidColorBrush(val value: Color) : TextForeground {
    override val color: Color
        get() = value

    override val alpha: Float
        get() = value.alpha

    override val brush: Brush?
        get() = null
}

/**
 * A shader brush foreground with an alpha of its own (NaN when undefined).
 */
internal data class BrushForeground(val value: ShaderBrush, override val alpha: Float) : TextForeground {
    override val color: Color
        get() = Color.Unspecified

    override val brush: Brush
        get() = value
}

/** [alpha] unless it is undefined (NaN); then the value of [block]. */
internal inline fun alphaOrElse(alpha: Float, block: () -> Float): Float = if (alpha.isNaN()) block() else alpha

/** [color] with its alpha multiplied by [alpha]; an undefined alpha or one of 1 or more leaves it as is. */
internal fun applyAlpha(color: Color, alpha: Float): Color =
    if (alpha.isNaN() || alpha >= 1f) color else color.copy(alpha = color.alpha * alpha)
