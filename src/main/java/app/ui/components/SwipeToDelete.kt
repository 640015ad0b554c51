/*
 * Wraps content in Material SwipeToDismiss with an empty background and turns any completed
 * dismiss into an onDelete call.
 */
package app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.DismissValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.rememberDismissState
import androidx.compose.runtime.Composable

/**
 * A row that is removed by swiping it sideways: a swipe past the threshold in either direction
 * calls onDelete.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SwipeToDelete(
    onDelete: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // Both DismissedToStart and DismissedToEnd delete. The lambda always returns true, so the
    // state settles and the row stays swiped away after onDelete.
    val state = rememberDismissState(confirmStateChange = { value ->
        if (value != DismissValue.Default) onDelete()
        true
    })
    SwipeToDismiss(state = state, background = {}, dismissContent = content)
}
