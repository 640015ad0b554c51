/*
 * Lists two box width sizes, each carrying a fraction value.
 */
package emptystates

enum class BoxWidth(val fraction: Float) {
    SMALL(0.25f),
    BIG(0.38f)
}
