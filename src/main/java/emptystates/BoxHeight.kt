/*
 * Lists three box height sizes, with fractions from 0.25 to 0.5.
 */
package emptystates

enum class BoxHeight(val fraction: Float) {
    SMALL(0.25f),
    MEDIUM(0.37f),
    BIG(0.5f)
}
