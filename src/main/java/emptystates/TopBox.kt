/*
 * Pairs a width size with a spacing, default 0.08, and alignment.
 */
package emptystates

import androidx.compose.ui.Alignment

class TopBox(
    val width: BoxWidth,
    val spacing: Float = 0.08f,
    val alignment: Alignment.Horizontal
)
