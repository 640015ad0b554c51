/*
 * Blends two text sizes for style interpolation, switching whole at the midpoint whenever either
 * size is unspecified, because lerp needs both sizes specified.
 */
package androidx.compose.ui.text

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.lerp

/**
 * Interpolates two text sizes that may be unspecified (inherited): two specified sizes blend
 * linearly; if either is unspecified, the nearer end wins whole. Compose keeps its own copy of
 * this internal, so ui.text.style.TextIndent gets this one.
 */
internal fun lerpTextUnitInheritable(a: TextUnit, b: TextUnit, t: Float): TextUnit {
    // With a unspecified and b at 16.sp, t = 0.4 gives a, while t = 0.5 already gives b.
    if (a.isUnspecified || b.isUnspecified) return if (t < 0.5f) a else b
    return lerp(a, b, t)
}
