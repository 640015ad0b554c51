/*
 * Shows search results as a vertical list of listing cards whose ids, ordering and loading state
 * come from ListingsVerticalListVM flows. The outer composable feeds new search params and refresh
 * requests into the view model and wires the list's callbacks to it or to the caller. ListingsList
 * is the list itself: a header with the ordering control, an optional priority notice, one card
 * per id and a footer, or an empty message when there are no ids. peekActive selects between two
 * modes. When it is false, a drag-handle header with a fading result count covers the top. When it
 * is true, that header is hidden and scrolling, pull-to-refresh and view tracking are enabled.
 */
package search

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ch.bratator.android.R
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.PinOrdering
import app.ui.components.InfoCard
import app.ui.components.ListingsOrderingText
import app.ui.components.MonitorVisiblePks
import app.ui.components.PullRefreshIndicator
import app.ui.components.Screen
import app.ui.components.PullToRefreshController
import app.ui.components.ListRefreshState
import app.ui.components.selectionDialog
import app.ui.components.pullRefresh
import app.ui.components.rememberPullRefreshState
import app.ui.theme.bodyFontSize
import app.ui.theme.textSmall
import app.coroutines.withScrollToTop
import app.coroutines.prettyClickable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import norrevex.BigThumbV
import app.core.AppColors
import app.core.ThemeColors
import app.map.ListingInteraction
import app.map.MapMovementSource
import app.map.SearchParams
import app.common.Dimens
import app.common.lifecycleAwareViewModel
import kotlin.time.Duration.Companion.seconds

@Composable
@Suppress("CyclomaticComplexMethod")
fun ListingsVerticalList(
    value: SearchParams?,
    scrollToTopTrigger: Flow<Unit>,
    refreshTrigger: Flow<Unit>,
    peekActive: Boolean = false,
    interactionMode: MapMovementSource,
    onListingLikeStatusChanged: (index: Int, oldStatus: LikeStatus?, newStatus: LikeStatus?) -> Unit,
    onListingInteracted: (index: Int, interaction: ListingInteraction) -> Unit,
    onRefresh: () -> Unit = {},
    onNoInternetErrorOccurred: () -> Unit,
    onPeekHeaderClicked: () -> Unit = {},
    onLearnMorePriorityClicked: () -> Unit,
    viewModel: ListingsVerticalListVM = lifecycleAwareViewModel()
) {
    // Each of these three values follows its view model flow while the lifecycle is at least
    // started, and recomposes the screen on change.
    val listingPks: List<Int> by viewModel.pinIdsFlow.collectAsStateWithLifecycle()
    val ordering: PinOrdering by viewModel.pinOrderingFlow.collectAsStateWithLifecycle()
    val showSpinner: Boolean by viewModel.isLoadingPins.collectAsStateWithLifecycle()

    // This effect restarts whenever value changes. A null value is ignored, so the view model
    // keeps the last params it was given.
    LaunchedEffect(value) {
        if (value != null) {
            viewModel.setSearchParams(value)
        }
    }
    // Reload the list whenever the refresh trigger emits
    LaunchedEffect(Unit) {
        // collect suspends for as long as the effect is in composition, so every emission of
        // refreshTrigger calls reload until this composable leaves.
        refreshTrigger.collect {
            viewModel.reload()
        }
    }
    // Collect UI Event to be notified if there is no internet
    if (peekActive) {
        // Because the effect sits inside the if, it starts when peekActive becomes true and is
        // cancelled when peekActive turns false. No-internet events are forwarded only while the
        // list is fully open.
        LaunchedEffect(Unit) {
            viewModel.noInternetFlow.collect {
                onNoInternetErrorOccurred()
            }
        }
    }

    // Remembered per viewModel and onRefresh, so the handler is rebuilt only when one of them
    // changes; the loading flow is read on each call, so it always reflects the current
    // viewModel flow. The list has no further pages to load at its end.
    val screenHandler = remember(viewModel, onRefresh) {
        object : PullToRefreshController {
            override fun visibleFlow(): StateFlow<Boolean> = viewModel.isLoadingPins

            override fun onPullToRefresh() {
                onRefresh()
            }

            override fun onScrolledCloseToBottom() = Unit
        }
    }

    Screen(screenHandler) {
        Box(Modifier.fillMaxSize()) {
            // The scroll-to-top trigger is applied to the view model's list state, so scroll
            // position belongs to the view model rather than to this composition.
            ListingsList(
                listingPks = listingPks,
                searchOrdering = ordering,
                peekHeaderViewShow = peekActive,
                showSpinner = showSpinner,
                listState = viewModel.listState.withScrollToTop(scrollToTopTrigger, peekActive),
                interactionMode = interactionMode,
                onListingClicked = viewModel::navigateToListing,
                onListingLikeStatusChanged = onListingLikeStatusChanged,
                onListingInteracted = onListingInteracted,
                onCreateSubscriptionButtonClicked = viewModel::saveSearch,
                onChangeSearchOrdering = viewModel::setOrdering,
                onLearnMorePriorityClicked = onLearnMorePriorityClicked
            )
            // The peek header is the inverse of the open mode: it fades out when peekActive
            // becomes true and fades back in when the list is collapsed.
            AnimatedVisibility(
                visible = !peekActive,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // An empty list passes null rather than 0. ResultCount then fades the text out
                // instead of showing a zero count.
                PeekHeader(
                    resultCount = if (listingPks.isNullOrEmpty()) null else listingPks.size,
                    onClick = onPeekHeaderClicked
                )
            }
        }
    }
}

/**
 * Extension on ListRefreshState, so it can only be called where such a receiver is in scope, as
 * inside Screen above.
 */
@Composable
fun ListRefreshState.ListingsList(
    listingPks: List<Int>,
    searchOrdering: PinOrdering,
    modifier: Modifier = Modifier,
    peekHeaderViewShow: Boolean = false,
    showSpinner: Boolean,
    listState: LazyListState,
    interactionMode: MapMovementSource,
    onListingClicked: (listingPk: Int, index: Int) -> Unit,
    onListingLikeStatusChanged: (index: Int, oldStatus: LikeStatus?, newStatus: LikeStatus?) -> Unit,
    onListingInteracted: (index: Int, interaction: ListingInteraction) -> Unit,
    onCreateSubscriptionButtonClicked: () -> Unit,
    onChangeSearchOrdering: (PinOrdering) -> Unit,
    onLearnMorePriorityClicked: () -> Unit
) {
    // This state is created in every mode but only attached to the Box when peekHeaderViewShow is
    // true. With peek off, the indicator is drawn but no pull gesture drives it.
    val pullRefreshState = rememberPullRefreshState()
    // if the user is scrolling the list
    // report that the user viewed the displayed listings
    if (peekHeaderViewShow && interactionMode == MapMovementSource.SCROLLING) {
        // View tracking runs only when the list is open and the map reports SCROLLING. Each pk
        // reported by MonitorVisiblePks, with a 10 s (10000 ms) argument, is sent on as VIEWED.
        MonitorVisiblePks(listState, 10.seconds.inWholeMilliseconds) { listingPk ->
            onListingInteracted(listingPk, ListingInteraction.VIEWED)
        }
    }
    // Controls whether the ordering dialog is shown. The header's ordering text sets it, and
    // dismissing or choosing an option clears it.
    var ordering by remember { mutableStateOf(false) }
    val boxModifier = Modifier.fillMaxSize()
    Box(
        (if (peekHeaderViewShow) boxModifier.pullRefresh(pullRefreshState) else boxModifier).then(modifier)
    ) {
        // With no ids, an empty message is shown in its own scrollable box, and the LazyColumn
        // with its header, notice and footer is not built at all.
        if (listingPks.isEmpty()) {
            Box(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                Text(
                    text = stringResource(R.string.search_list__empty_list),
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        } else {
            // userScrollEnabled ties manual scrolling to the open mode; in peek mode the list can
            // only move through listState. The bottom padding is 24 + 4 dp.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(
                    start = Dimens.Horizontal.screenPadding,
                    top = Dimens.space16,
                    end = Dimens.Horizontal.screenPadding,
                    bottom = Dimens.space24 + Dimens.space4
                ),
                userScrollEnabled = peekHeaderViewShow
            ) {
                // The fixed key keeps the header's item state stable as listings are added or
                // removed around it.
                item(key = "header", contentType = "header") {
                    listHeader(
                        searchOrdering = searchOrdering,
                        onHeaderClicked = onCreateSubscriptionButtonClicked,
                        explainPinOrder = { ordering = true }
                    )
                }
                // The priority notice is added only for PRIORITY_FIRST ordering and only after
                // loading stops, so it does not flash in while pins are still loading.
                if (searchOrdering == PinOrdering.PRIORITY_FIRST && !showSpinner) {
                    item {
                        NoPriorityListingView(onLearnMorePriorityClicked)
                        Spacer(Modifier.height(Dimens.space16))
                    }
                }

                // Listing ids serve as item keys, which LazyColumn requires to be unique. If every
                // id is 0, for example [0, 0, 0], one key would repeat three times, so no keys are
                // given and items are tracked by position.
                items(
                    items = listingPks,
                    key = if (listingPks.all { it == 0 }) null else { listingPk -> listingPk },
                    contentType = { "listing" }
                ) { listingPk ->
                    BigThumbV(
                        listingPk,
                        Modifier.padding(bottom = Dimens.space24),
                        peekHeaderViewShow,
                        showActions = true,
                        onInteracted = { onListingInteracted(listingPk, ListingInteraction.INTERACTED) },
                        onStatusChanged = { oldStatus, newStatus ->
                            onListingLikeStatusChanged(listingPk, oldStatus, newStatus)
                        },
                        onClick = { index -> onListingClicked(listingPk, index) }
                    )
                }
                // The footer gets its own fixed key and content type, like the header.
                item(key = "footer", contentType = "footer", content = ListingsVerticalListComposables.itemContent)
            }
        }

        // Drawn after the list content, so the indicator sits on top of the first items, centred
        // at the top edge.
        PullRefreshIndicator(pullRefreshState, Modifier.align(Alignment.TopCenter))

        // The new ordering is reported before the flag is cleared, so the dialog closes only after
        // onChangeSearchOrdering has run.
        if (ordering) {
            RadioOrderingListAlert(
                currentlySelected = searchOrdering,
                onDismiss = { ordering = false },
                onOrderingChange = { selectedOrder ->
                    onChangeSearchOrdering(selectedOrder)
                    ordering = false
                }
            )
        }
    }
}

@Composable
private fun DragHandle() {
    // A 63 by 3 dp pill filled with the divider tint. It is drawn at the centre top of the peek
    // header.
    Spacer(
        Modifier
            .width(63.dp)
            .height(3.dp)
            .background(AppColors.dividerTint, CircleShape)
    )
}

@Composable
private fun listHeader(
    searchOrdering: PinOrdering,
    onHeaderClicked: () -> Unit,
    explainPinOrder: () -> Unit
) {
    // A 48 dp row with the pinned label on the left and the current ordering on the right, each
    // with its own tap target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(Dimens.Spacing48.space48)
            .padding(bottom = Dimens.space8),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Tapping the label runs onHeaderClicked, which ListingsList wires to the
        // create-subscription callback. The clip gives the press effect rounded 8 dp corners.
        Text(
            text = stringResource(R.string.list__header_pinned),
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .prettyClickable(onHeaderClicked)
                .padding(vertical = Dimens.space8),
            color = AppColors.subtitleText,
            fontSize = TextUnit.bodyFontSize,
            fontWeight = FontWeight.SemiBold
        )
        // Tapping the ordering text only asks for the explanation or dialog through
        // explainPinOrder; it does not change the ordering itself.
        ListingsOrderingText(
            ordering = searchOrdering,
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .prettyClickable(explainPinOrder),
            fontSize = TextUnit.bodyFontSize,
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Composable
private fun NoPriorityListingView(onClick: () -> Unit) {
    // Two lines of small text in an InfoCard with an empty top slot. Only the second, underlined
    // line is clickable and runs onClick.
    InfoCard(Modifier.fillMaxWidth(), topContent = {}) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(Dimens.space16)
        ) {
            Text(
                text = stringResource(R.string.list__reached_end_a1),
                fontSize = TextUnit.textSmall
            )
            Text(
                text = stringResource(R.string.list__reached_end_a2),
                modifier = Modifier.clickable(enabled = true, onClick = onClick),
                style = TextStyle(
                    fontSize = TextUnit.textSmall,
                    textDecoration = TextDecoration.Underline
                )
            )
        }
    }
}

@Composable
private fun PeekHeader(
    resultCount: Int?,
    onClick: () -> Unit
) {
    // The whole 64 dp header is one tap target with no ripple, because the indication is null. Its
    // remembered interaction source survives recomposition.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(Dimens.Spacing64.space64)
            .background(AppColors.bottomSheetFill)
            .padding(Dimens.space16)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            ),
        verticalArrangement = Arrangement.spacedBy(Dimens.space16, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        DragHandle()
        ResultCount(resultCount)
    }
}

@Composable
private fun RadioOrderingListAlert(
    currentlySelected: PinOrdering,
    onDismiss: () -> Unit,
    onOrderingChange: (PinOrdering) -> Unit
) {
    // Offers every PinOrdering entry, each labelled by ListingsOrderingText. The second lambda
    // argument is ignored, and the current ordering is marked as selected.
    selectionDialog(
        stringResource(R.string.search_ordering__title),
        currentlySelected,
        PinOrdering.entries,
        { option, _ -> ListingsOrderingText(ordering = option, modifier = Modifier) },
        onDismiss = onDismiss,
        onSelected = onOrderingChange
    )
}

@Composable
private fun ResultCount(count: Int?) {
    // The alpha animates over 300 ms to 0 for a null count and to 1 for any number, including 0.
    val alpha by animateFloatAsState(
        if (count == null) {
            0f
        } else {
            1f
        },
        animationSpec = tween(durationMillis = 300)
    )
    // Keeps the last known count so the text stays readable while it fades out
    var oldShowCount by remember { mutableStateOf(count) }
    // Only non-null counts are stored, so a null after 12 results leaves oldShowCount at 12.
    LaunchedEffect(count) {
        if (count != null) {
            oldShowCount = count
        }
    }
    // A null count falls back to the last stored count. For example, after 12 the text still reads
    // the 12 form while the alpha fades to 0.
    val showCount = count ?: oldShowCount
    // The plural form is chosen from showCount, and the shown number is formatted separately.
    // Exactly 500 is displayed as "500+", while any other value such as 499 appears as plain
    // digits. If no count has ever been seen, the text is empty.
    val resultCount = when {
        showCount == null -> ""
        showCount == 500 -> pluralStringResource(
            R.plurals.search__results_count,
            showCount,
            "${showCount}+"
        )
        else -> pluralStringResource(
            R.plurals.search__results_count,
            showCount,
            showCount.toString()
        )
    }
    Text(
        text = resultCount,
        modifier = Modifier.alpha(alpha),
        color = ThemeColors.lightPrimary,
        fontSize = TextUnit.textSmall,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center
    )
}
