package emptystates

/**
 * Contains insets for the content of the empty state.
 * Defined as fraction of the total container's width and height.
 * */
class ContentInsets(
    val start: Float = 0.17999999f,
    val top: Float = 0.17999999f,
    val end: Float = 0.24f,
    val bottom: Float = 0.08f
)
