package emptystates

/**
 * Contains parameters to display the background of an empty state.
 * */
data class EmptyStateParameters(
    val backgroundColors: BackgroundColors,
    val mainBox: BoxInsets,
    val topBox: TopBox,
    val sideBox: SideBox,
    val contentBox: ContentInsets = ContentInsets()
)
