/*
 * Toolbar ownership, owner name and optional share or unfollow button.
 */
package sharing

data class ToolbarState(
    val isMine: Boolean,
    val ownerName: String?,
    val button: ToolbarButton?
) {
    enum class ToolbarButton {
        SHARE, UNFOLLOW
    }
}
