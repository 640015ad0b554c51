/*
 * Font sizes for Compose text: fixed sp constants, plus composable sizes whose growth under system
 * font scaling is capped.
 */
package app.coroutines

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

private val maxSpFactor = 1.4f

// Caps the effective font scale at maxSpFactor
@Composable
fun coercedSp(spValue: Int): TextUnit {
    val density = LocalDensity.current
    // Dividing by fontScale and multiplying by the cap makes the rendered size spValue × 1.4: at
    // fontScale 2.0, 19 becomes 13.3sp, which renders as 26.6, i.e. 19 × 1.4. At or below 1.4 the
    // value passes through.
    return if (density.fontScale > maxSpFactor) {
        ((spValue / density.fontScale) * maxSpFactor).sp
    } else {
        spValue.sp
    }
}

// Statische Größen (keine Skalierung)
val TextUnit.Companion.small: TextUnit get() = 13.sp
val TextUnit.Companion.mediumLarge: TextUnit get() = 16.sp
val TextUnit.Companion.medium: TextUnit get() = 15.sp
val TextUnit.Companion.xLarge: TextUnit get() = 17.sp
val TextUnit.Companion.xSmall: TextUnit get() = 11.sp


val TextUnit.Companion.Large: TextUnit @Composable get() = coercedSp(19)
val TextUnit.Companion.VeryLarge: TextUnit @Composable get() = coercedSp(21)
