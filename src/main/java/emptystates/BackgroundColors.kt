/*
 * Groups a start color, an end color and a fraction value.
 */
package emptystates

import androidx.compose.ui.graphics.Color

class BackgroundColors(val startColor: Color, val endColor: Color, val fraction: Float)
