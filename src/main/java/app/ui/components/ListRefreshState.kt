package app.ui.components

import kotlinx.coroutines.flow.StateFlow

/**
 * State holder for list refresh operations
 */
class ListRefreshState(
    /**
     * Callback for pull-to-refresh
     */
    val onPullToRefresh: () -> Unit,
    /**
     * Callback when user scrolls close to bottom
     */
    val onScrolledCloseToBottom: () -> Unit,
    /**
     * Loading state flow
     */
    val loadingState: StateFlow<Boolean>
)
