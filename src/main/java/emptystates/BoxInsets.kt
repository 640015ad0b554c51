/*
 * Holds four float insets, one for each edge of the box.
 */
package emptystates

class BoxInsets(
    val start: Float,
    val top: Float,
    val end: Float,
    val bottom: Float
)
