package app.ui.formats

/**
 * The texts of a min/max range as formatMinMax picks them: [exact] and [upTo]/[atLeast] take one
 * formatted bound, [range] takes both, and [none] stands for a range with no bounds.
 */
data class RangeTextFormats(
    val exact: String,
    val range: String,
    val upTo: String,
    val atLeast: String,
    val none: String,
)
