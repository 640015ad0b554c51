/*
 * Declares only the calls: it holds no state, and the implementing view-model decides when
 * visibleFlow is true.
 */
package app.ui.components

import kotlinx.coroutines.flow.StateFlow

/**
 * What a list screen's view-model offers [Screen]: reload on pull, load more near the end, and
 * the loading flow the pull-refresh indicator follows.
 */
interface PullToRefreshController {

    fun onPullToRefresh()

    fun onScrolledCloseToBottom()

    fun visibleFlow(): StateFlow<Boolean>
}
