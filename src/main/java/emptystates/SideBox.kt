/*
 * Pairs a height size with a weight and a horizontal alignment.
 */
package emptystates

import androidx.compose.ui.Alignment

class SideBox(
    val height: BoxHeight,
    val weight: Float,
    val alignment: Alignment.Horizontal
)
