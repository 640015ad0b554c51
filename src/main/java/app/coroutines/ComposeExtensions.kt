/*
 * Shared Compose helpers: composition locals that give default collaborators, text and error
 * formatting, scroll and pagination effects, modifiers, bottom-sheet state checks and a link
 * opener. Several helpers pair remember with LaunchedEffect, so their coroutines are cancelled and
 * restarted whenever an effect key changes. Amount input is shown through formatAmount, and the
 * cursor is mapped back with DigitOffsetMapping by counting digits. The link opener reads
 * LocalSettingsProvider at composition time and sends its failure alert to that helper.
 */
package app.coroutines

import android.content.ActivityNotFoundException
import android.net.Uri
import androidx.annotation.StringRes
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.TargetedFlingBehavior
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBarsIgnoringVisibility
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.outlined.ThumbDown
import androidx.compose.material.icons.outlined.ThumbUp
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.compose.ui.draw.alpha
import ch.bratator.android.R
import ch.bratator.android.WebViewState
import ch.bratator.android.model.Error
import ch.bratator.android.model.ReactionType
import analytics.events.Analytics
import app.alert.InfoAlert
import app.core.ImageIndexProvider
import app.core.InfoAlertHelper
import app.core.NavigationHelper
import app.core.OfflineStateProvider
import app.core.reportCritical
import app.common.formatAmount
import ch.bratator.android.AppState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlin.time.Duration.Companion.milliseconds

/**
 * A static composition local recomposes the whole subtree under its provider when the provided
 * value changes, so these locals suit values that rarely change; without a provider, readers get
 * the no-op default.
 */
val LocalSessionListener = staticCompositionLocalOf<NavigationHelper> {
    NoOpSessionListener()
}

val LocalSettingsProvider = staticCompositionLocalOf {
    InfoAlertHelper()
}

val LocalTrackingListener = staticCompositionLocalOf<Analytics> {
    NoOpTrackingListener()
}

val LocalOfflineStateProvider = staticCompositionLocalOf {
    OfflineStateProvider()
}

val LocalWebViewState = staticCompositionLocalOf<WebViewState> {
    ComposeWebViewState()
}

/**
 * The app's one [AppState]; it has no default, so the host (MainActivity) must provide it.
 */
val LocalAppState = staticCompositionLocalOf<AppState> {
    // error throws IllegalStateException on the first read in a composition where no provider was
    // set up.
    error("No AppState provided")
}

/**
 * Remembers which image of a listing's gallery was shown last, keyed by its image count.
 */
val LocalImageIndexProvider = staticCompositionLocalOf {
    ImageIndexProvider()
}

/**
 * Text that toIntOrNull rejects (empty, non-numeric or outside Int range) is shown as is.
 * Otherwise the cursor maps by digit count: if the formatted text were "12'345", original offset 3
 * walks past '1', '2', the separator and '3', giving transformed offset 4, and
 * transformedToOriginal(4) counts the digits in "12'3", giving 3.
 */
val NumberedVisualTransformation = VisualTransformation { original ->
    val originalNumber = original.text.toIntOrNull()
    if (originalNumber == null) {
        TransformedText(original, OffsetMapping.Identity)
    } else {
        val formatted = formatAmount(originalNumber)
        TransformedText(
            AnnotatedString(formatted),
            DigitOffsetMapping(formatted),
        )
    }
}

/**
 * Pads by the status bar height even while the bars are hidden, so the content does not shift when
 * the bars show or hide.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun Modifier.statusBarsIgnoringVisibilityPadding() = windowInsetsPadding(WindowInsets.statusBarsIgnoringVisibility)

/**
 * ReadOnlyComposable is allowed because the function only reads resources and never remembers
 * state.
 */
@Composable
@ReadOnlyComposable
fun stringResourceWithDetail(@StringRes id: Int, detail: Any): String {
    val format = stringResource(id)
    return stringWithDetail(format, detail)
}

/**
 * The string and the detail become the two format arguments of the pattern resource; that resource
 * decides their order and the separator.
 */
@Composable
@ReadOnlyComposable
fun stringWithDetail(string: String, detail: Any) = stringResource(R.string.pattern_detail, string, detail)

/**
 * Lines starting with "- " become bullet paragraphs whose wrapped lines are indented by 12.sp;
 * other lines get their newline back. For "Intro\n- a", the result is "Intro\n", then a paragraph
 * "•\t\ta", which has no newline of its own.
 */
@Composable
@ReadOnlyComposable
fun stringWithFormatting(@StringRes id: Int): AnnotatedString {
    val string = stringResource(id)
    val paragraphStyle = ParagraphStyle(
        textIndent = TextIndent(restLine = 12.sp)
    )
    return buildAnnotatedString {
        val lines = string.split("\n")
        lines.forEach {
            if (it.startsWith("- ")) {
                withStyle(paragraphStyle) {
                    append("\u2022")
                    append("\t\t")
                    append(it.removePrefix("- "))
                }
            } else {
                append(it)
                append("\n")
            }
        }
    }
}

/**
 * Tried in order: all messages joined, then the first message of the first field that has any (a
 * field with an empty list is skipped), then the caller's alternative, then a text chosen by error
 * code.
 */
@Composable
fun Error.toHumanReadableString(alternative: (@Composable () -> String)? = null) =
    messages?.joinLines()
        ?: fieldMessages?.firstNotNullOfOrNull { it.value.firstOrNull() }
        ?: alternative?.invoke()
        ?: when {
            hasErrorCode("network_error") -> stringResource(R.string.err_network)
            hasErrorCode("server_maintenance") -> stringResource(R.string.err_server_maintenance)
            else -> stringResource(R.string.err_general)
        }

/**
 * Calls [onScrolledCloseToBottom] once the first visible item index gets within [loadThreshold] of the item count,
 * which is taken from [items] 300 ms after they change.
 */
@Composable
fun LazyListState.withPaginationScrollMonitoring(
    items: List<*>?,
    loadThreshold: Int,
    onScrolledCloseToBottom: () -> Unit
): LazyListState {
    // Starts at the current size, so the first check needs no 300 ms wait; a null list keeps it
    // null, and then the callback never fires.
    var prevCount: Int? by remember { mutableStateOf(items?.size) }
    // If items changes again within 300 ms, this effect restarts and cancels the pending delay, so
    // prevCount only follows a list that has stayed the same for that long.
    LaunchedEffect(items) {
        delay(300.milliseconds)
        prevCount = items?.size
    }
    // Restarts on each new count. With 20 items and a threshold of 5, index 16 fires (16 > 15) and
    // index 15 does not; distinctUntilChanged fires once per crossing, and after a restart a
    // position that is still in range fires again at once.
    LaunchedEffect(this, prevCount, loadThreshold, onScrolledCloseToBottom) {
        snapshotFlow {
            firstVisibleItemIndex
        }.map {
            val currentPrevCount = prevCount
            currentPrevCount != null && it > currentPrevCount - loadThreshold
        }.distinctUntilChanged().filter { it }.collect {
            onScrolledCloseToBottom()
        }
    }
    return this
}

@Composable
fun LazyListState.withScrollToTop(
    trigger: Flow<Unit>,
    enabled: Boolean = true
): LazyListState {
    // When enabled becomes false, the effect leaves composition and collecting stops; emissions
    // are handled one after another, each waiting for the previous scroll animation to finish.
    if (enabled) {
        LaunchedEffect(trigger) {
            trigger.collect {
                this@withScrollToTop.animateScrollToItem(0)
            }
        }
    }
    return this
}

/**
 * Fires on press-down and ignores Release and Cancel, so onClick runs even when the press is later
 * cancelled.
 */
@Composable
fun clickOnlyInteractionSource(onClick: () -> Unit): MutableInteractionSource {
    val interactionSource = remember { MutableInteractionSource() }
    // The effect's key never changes, so a press calls the onClick of the latest composition
    // through this updated state.
    val currentOnClick by rememberUpdatedState(onClick)
    LaunchedEffect(interactionSource) {
        interactionSource.interactions.collect {
            if (it is PressInteraction.Press) {
                currentOnClick()
            }
        }
    }
    return interactionSource
}

/**
 * Draws a dashed rounded-rectangle border behind the content.
 */
fun Modifier.dashedBorder(
    borderDp: Dp,
    color: Color,
    dashingDp: Dp
) = this.composed {
    // composed gives each call site its own density read; dashingDp in pixels becomes the corner
    // radius, and the dash pattern is 10 px drawn followed by a 10 px gap.
    val innerDensity = LocalDensity.current
    val borderWidth = innerDensity.run { borderDp.toPx() }
    val dashing = innerDensity.run { dashingDp.toPx() }
    this.then(
        Modifier.drawWithCache {
            // The stroke is centred on the bounds' edge, so half of its width falls outside the
            // element.
            onDrawBehind {
                drawRoundRect(
                    color = color,
                    cornerRadius = CornerRadius(dashing),
                    style = Stroke(
                        width = borderWidth,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
                    )
                )
            }
        }
    )
}

/**
 * A selected reaction gets the filled icon and an unselected one the outlined icon; the when must
 * cover every enum value, because it is used as an expression.
 */
fun ReactionType.reactionIcon(selected: Boolean) =
    when (this) {
        ReactionType.THUMBS_UP -> if (selected) {
            Icons.Filled.ThumbUp
        } else {
            Icons.Outlined.ThumbUp
        }

        ReactionType.THUMBS_DOWN -> if (selected) {
            Icons.Filled.ThumbDown
        } else {
            Icons.Outlined.ThumbDown
        }

    }

/**
 * Current and target must both match, so this is false while the sheet is dragged or animating; a
 * collapsed sheet heading to Expanded returns false.
 */
@OptIn(ExperimentalMaterialApi::class)
fun BottomSheetState.isBothCollapsed() =
    this.currentValue == BottomSheetValue.Collapsed && this.targetValue == BottomSheetValue.Collapsed

@OptIn(ExperimentalMaterialApi::class)
fun BottomSheetState.isBothExpanded() =
    this.currentValue == BottomSheetValue.Expanded && this.targetValue == BottomSheetValue.Expanded

@OptIn(ExperimentalMaterialApi::class)
fun ModalBottomSheetState.isHidden() =
    this.currentValue == ModalBottomSheetValue.Hidden && this.targetValue == ModalBottomSheetValue.Hidden

/**
 * visible starts as null, so the first positioning always reports. Only vertical overlap with the
 * parent counts: an element at y 900–1000 under a parent spanning 0–800 reports false, because 800
 * > 900 fails. Without parent coordinates, nothing is reported.
 */
fun Modifier.onVisibilityChanged(onVisible: (Boolean) -> Unit): Modifier {
    var visible: Boolean? = null
    return onGloballyPositioned {
        val windowY = it.positionInWindow().y
        val windowYBottom = windowY + it.size.height
        val bounds = it.parentLayoutCoordinates?.boundsInWindow() ?: return@onGloballyPositioned
        // Visible while the parent's bounds overlap this element vertically
        val visibleChange = bounds.bottom > windowY && bounds.top < windowYBottom
        if (visibleChange != visible) {
            onVisible(visibleChange)
            visible = visibleChange
        }
    }
}

/**
 * Each fling snaps to at most one page away, however fast it is.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PagerDefaults.onePageFlingBehavior(
    pagerState: PagerState
): TargetedFlingBehavior {
    return flingBehavior(
        state = pagerState,
        pagerSnapDistance = PagerSnapDistance.atMost(1)
    )
}

/**
 * Can be used to add prettier click to Box, Text, etc.
 */
@OptIn(ExperimentalFoundationApi::class)
fun Modifier.prettyClickable(
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    role: Role? = null
) = composed {
    // Each call site keeps its own interaction source for the bounded ripple; a null onLongClick
    // leaves long presses unhandled.
    val interactionSource = remember { MutableInteractionSource() }
    this.combinedClickable(
        interactionSource = interactionSource,
        indication = ripple(bounded = true),
        enabled = enabled,
        role = role,
        onLongClick = onLongClick,
        onClick = onClick
    )
}

@Composable
fun rememberExternalLinkOpener(): ExternalLinkOpener {
    val context = LocalContext.current
    val settingsProvider = LocalSettingsProvider.current
    // With no keys, the opener keeps the context and alert helper from the first composition, even
    // if the locals change later.
    return remember {
        object : ExternalLinkOpener {
            override fun openLink(url: Uri) {
                try {
                    // Only ActivityNotFoundException and SecurityException are caught; each is
                    // reported and then falls through to the alert, and any other exception
                    // propagates to the caller.
                    url.openExternally(context)
                    return // Early return on success
                } catch (e: ActivityNotFoundException) {
                    reportCritical("ComposeExtensions", "No app found to open link", customData = mapOf("url" to url))
                } catch (e: SecurityException) {
                    reportCritical("ComposeExtensions", "Not allowed to open link", customData = mapOf("url" to url))
                }

                settingsProvider.showAlert(
                    InfoAlert({ stringResource(R.string.err_open_link) })
                )
            }
        }
    }
}

/**
 * A, then null, returns A; then B returns B; then null returns B. A null first value returns null
 * until some value is non-null.
 */
@Composable
fun <T: Any> rememberLastNonNull(value: T?): T? {
    var saved by remember { mutableStateOf(value) }

    // saved is updated after composition, but the current non-null value is returned directly, so
    // callers never see a stale value.
    LaunchedEffect(value) {
        if (value != null) saved = value
    }

    return value ?: saved
}

/**
 * Hidden content stays laid out and takes input, but it is transparent and drawn below shown
 * siblings (zIndex 1 against 10) in a shared parent.
 */
@Composable
fun Modifier.stackedVisibility(shown: Boolean): Modifier =
    alpha(if (shown) 1f else 0f).zIndex(if (shown) 10f else 1f)
