/*
 * Gives list content a ListRefreshState receiver built from a PullToRefreshController's pull,
 * near-bottom and visible loading handlers, rebuilt on each composition.
 */
package app.ui.components

import androidx.compose.runtime.Composable

@Composable
fun Screen(
    functionalityProvider: PullToRefreshController,
    content: @Composable ListRefreshState.() -> Unit
) {
    with(functionalityProvider) {
        val listRefreshState = ListRefreshState(
            onPullToRefresh = ::onPullToRefresh,
            onScrolledCloseToBottom = ::onScrolledCloseToBottom,
            loadingState = visibleFlow(),
        )
        listRefreshState.content()
    }
}
