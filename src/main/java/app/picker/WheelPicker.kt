/*
 * A generic snapping wheel built on a LazyColumn, plus two overlaid dividers. Two effects keep the
 * list and the caller in step. One scrolls to the caller's selection. The other reports the middle
 * item each time scrolling stops.
 */
package app.picker

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.filter

/**
 * The box is three rows tall, with one row of padding at each end, so each divider sits one row in
 * from its edge.
 */
private val rowHeight = 48.dp

/**
 * A vertical wheel of [items], three rows high: the middle row, between the two divider lines, is
 * the selection. A fling snaps to a row, and the row the wheel comes to rest on is reported
 * through [onSelected]; a new [selected] from the caller turns the wheel to it.
 */
@Composable
fun <T> WheelPicker(
    modifier: Modifier = Modifier,
    formatter: (T) -> String,
    selected: T,
    onSelected: (T) -> Unit,
    dividerColor: Color,
    items: List<T>,
    textStyle: TextStyle,
) {
    // Starts on the selected item. A value missing from the list has index -1 and falls back to
    // the first item.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = items.indexOf(selected).coerceAtLeast(0))
    // The long-running collector below reads these, so it sees the latest selection and callback
    // without restarting.
    val currentSelected by rememberUpdatedState(selected)
    val currentOnSelected by rememberUpdatedState(onSelected)

    LaunchedEffect(selected, items) {
        val index = items.indexOf(selected)
        // Scrolls only when the value is in the list and not already in the middle row. So the
        // wheel's own report coming back as selected causes no jump.
        if (index >= 0 && index != listState.firstVisibleItemIndex) listState.scrollToItem(index)
    }
    // With one row of padding above and below, the first visible item is the middle row.
    LaunchedEffect(listState, items) {
        // snapshotFlow also emits the initial false. So on start, and after each fling settles,
        // the middle item is reported if it differs from the selection. For example, with a
        // selection missing from the list, the first item is reported. An index past the end is
        // skipped.
        snapshotFlow { listState.isScrollInProgress }.filter { !it }.collect {
            val item = items.getOrNull(listState.firstVisibleItemIndex) ?: return@collect
            if (item != currentSelected) currentOnSelected(item)
        }
    }

    Box(modifier = modifier.height(rowHeight * 3)) {
        LazyColumn(
            state = listState,
            flingBehavior = rememberSnapFlingBehavior(listState),
            contentPadding = PaddingValues(vertical = rowHeight),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            itemsIndexed(items) { _, item ->
                Box(modifier = Modifier.height(rowHeight), contentAlignment = Alignment.Center) {
                    Text(formatter(item), style = textStyle)
                }
            }
        }
        Divider(Modifier.fillMaxWidth().align(Alignment.TopCenter).padding(top = rowHeight), color = dividerColor)
        Divider(Modifier.fillMaxWidth().align(Alignment.BottomCenter).padding(bottom = rowHeight), color = dividerColor)
    }
}
