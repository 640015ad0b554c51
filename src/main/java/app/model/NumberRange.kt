package app.model

/**
 * A range picked for a filter; a null bound means no limit on that side.
 */
data class NumberRange(
    val min: Number?,
    val max: Number?,
)
