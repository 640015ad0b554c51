/*
 * Reports each list item key that stays visible for delayMillis. visibleKeys derives which keys
 * count as visible, and each change to that list reruns an effect. The effect compares the list
 * with a map of pending timer jobs, cancelling timers for keys that left and starting timers for
 * keys that appeared.
 */
package app.ui.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun MonitorVisiblePks(
    listState: LazyListState,
    delayMillis: Long,
    onVisibleLongEnough: (pk: Int) -> Unit
) {
    val scope = rememberCoroutineScope()
    val jobs = remember { mutableMapOf<Int, Job>() }

    val currentVisiblePks = visibleKeys(listState)

    LaunchedEffect(currentVisiblePks) {
        // Keys that are not Int are discarded, so such items are never timed.
        val currentSet = currentVisiblePks.filterIsInstance<Int>().toSet()
        val existingKeys = jobs.keys

        // Cancel jobs for items that are no longer visible
        (existingKeys - currentSet).forEach { pk ->
            jobs.remove(pk)?.cancel()
        }

        // Start new jobs for items that just appeared
        (currentSet - existingKeys).forEach { pk ->
            jobs[pk] = scope.launch {
                // Once the callback runs, the job removes its own entry, so a key fires once per
                // stretch of visibility; scrolling out and back in starts a new timer.
                delay(delayMillis)
                onVisibleLongEnough(pk)
                jobs.remove(pk)
            }
        }
    }
}

/**
 * Drops the last item when less than availableSpace of it lies above the viewport end, and drops
 * the first item when more than the remaining share lies above the start.
 */
@Composable
private fun visibleKeys(listState: LazyListState, availableSpace: Float = 0.8f): List<Any> {
    return remember(listState) { derivedStateOf {
        val layoutInfo = listState.layoutInfo
        if (layoutInfo.totalItemsCount == 0) {
            emptyList()
        } else {
            val visibleItemsInfo = layoutInfo.visibleItemsInfo.toMutableList()

            val lastItem = visibleItemsInfo.last()

            val viewportHeight = layoutInfo.viewportStartOffset + layoutInfo.viewportEndOffset

            // For a viewport ending at 1000, a last item at offset 900 with size 200 gives 900 +
            // 160 = 1060, which exceeds 1000, so the item is dropped.
            if ((lastItem.offset + (lastItem.size * availableSpace)) > viewportHeight) {
                visibleItemsInfo.removeAt(visibleItemsInfo.lastIndex)
            }

            val firstIndex = visibleItemsInfo.firstOrNull()
            if(firstIndex != null) {
                // This check drops the first item when less than availableSpace of it is shown.
                if ((firstIndex.offset + (firstIndex.size * (1 - availableSpace))) < layoutInfo.viewportStartOffset) {
                    visibleItemsInfo.removeAt(0)
                }
            }

            visibleItemsInfo
                .map { it.key }
        }
    } }.value
}
