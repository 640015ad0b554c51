/*
 * Shows listing thumbnails in a horizontal pager that stays in two-way sync with a selected pk
 * held by the caller. Swipes report the new pk through onSelectedListingChanged. Changes to the
 * list or the selection scroll the pager to the matching page, unless a scroll is in progress.
 * When monitorPk is set, a selection that stays unchanged for ten seconds is passed to onIndex.
 */
package search

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.coroutines.onePageFlingBehavior
import ch.bratator.android.model.LikeStatus
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import norrevex.BigThumbV

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ListingsHorizontalListV(
    listingPks: List<Int>,
    selectedListingPk: Int,
    monitorPk: Boolean,
    modifier: Modifier = Modifier,
    onIndexPair: (Int, Int) -> Unit = { _, _ -> },
    onSelectedListingChanged: (Int) -> Unit,
    onStatusChange: (Int, LikeStatus?, LikeStatus?) -> Unit = { _, _, _ -> },
    onIndex: (Int) -> Unit = {},
) {
    // A selected pk missing from the list starts on page 0, e.g. pks [7, 9, 4] with selection 9
    // starts on page 1 and with selection 5 on page 0.
    val pagerState =
        rememberPagerState(
            initialPage = listingPks.getIndexOrZero(selectedListingPk),
            pageCount = { listingPks.size },
        )

    // Reruns on every page change and reports only a pk that differs from the selection, so the
    // scroll made below to match the selection does not report it back.
    LaunchedEffect(pagerState.currentPage) {
        listingPks.getOrNull(pagerState.currentPage)?.let { newPk ->
            if (newPk != selectedListingPk) {
                onSelectedListingChanged(newPk)
            }
        }
    }

    LaunchedEffect(listingPks, selectedListingPk) {
        // Skipping during a scroll avoids fighting the user's drag, but the skipped sync is not
        // retried until a key changes.
        if (!pagerState.isScrollInProgress) {
            // An absent selection lands on page 0, and the effect above then reports that page's
            // pk as the new selection.
            pagerState.scrollToPage(listingPks.getIndexOrZero(selectedListingPk))
        }
    }

    if (monitorPk) {
        // onIndex receives the selected pk itself, not a page index.
        MonitorVisiblePk(selectedListingPk, 10.seconds) { onIndex(selectedListingPk) }
    }

    val dimens = Dimens
    val contentPadding =
        PaddingValues(
            horizontal = dimens.space24,
            vertical = dimens.space16,
        )
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .then(modifier),
        contentAlignment = Alignment.Center,
    ) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            contentPadding = contentPadding,
            beyondViewportPageCount = 1,
            pageSpacing = dimens.space8,
            verticalAlignment = Alignment.CenterVertically,
            flingBehavior = PagerDefaults.onePageFlingBehavior(pagerState),
        ) { page ->
            val currentPk = listingPks.getOrNull(page) ?: return@HorizontalPager

            // Callbacks are tagged with this page's pk so the caller can tell which listing acted.
            BigThumbV(
                listingPk = currentPk,
                monitoringEnabled = true,
                showActions = false,
                elevation = 2.dp,
                onStatusChanged = { likeStatus, previousLikeStatus ->
                    onStatusChange(currentPk, likeStatus, previousLikeStatus)
                },
                onClick = {
                    onIndexPair(currentPk, it)
                },
            )
        }
    }
}

/** Calls [onVisible] once [pk] has stayed unchanged for [duration]. */
@Composable
private fun MonitorVisiblePk(
    pk: Int,
    duration: Duration,
    onVisible: () -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    var seenJob by remember { mutableStateOf<Job?>(null) }

    // Keying on pk disposes the previous effect and cancels its pending job, so onVisible fires
    // only after pk holds for the full duration. Leaving composition cancels it as well.
    DisposableEffect(pk) {
        seenJob =
            coroutineScope.launch {
                delay(duration)
                onVisible()
            }
        onDispose {
            seenJob?.cancel()
            seenJob = null
        }
    }
}

/**
 * indexOf returns the first match, so a duplicate pk resolves to its first page.
 */
private fun List<Int>.getIndexOrZero(pk: Int) = indexOf(pk).takeIf { it != -1 } ?: 0
