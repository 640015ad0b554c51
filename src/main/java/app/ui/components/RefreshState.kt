/*
 * Carries whether the spinner shows together with the PullRefreshState shared by indicator and
 * modifier.
 */
package app.ui.components

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshState

@OptIn(ExperimentalMaterialApi::class)
class RefreshState(val refreshing: Boolean, val state: PullRefreshState)
