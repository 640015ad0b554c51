/*
 * Shows a remote image full-screen on black and lets the user pinch-zoom, pan, double-tap zoom,
 * double-tap-and-drag zoom and swipe vertically to dismiss. One pointerInput loop handles each
 * gesture: it picks a GestureType on the first suitable event, then updates the remembered scale
 * and offset on every event, clamping the offset by panBounds of the fitSizeToAspect size.
 * UrlImage draws that state through graphicsLayer. A StepDirection state machine that spans
 * gestures, timed with SystemClock, recognises double taps. On release, animateZoom tweens scale,
 * each offset axis and the fade alpha toward snap targets, and a vertical swipe released at full
 * distance calls onSwipeDismiss.
 */
package app.ui.components

import android.os.SystemClock
import android.view.ViewConfiguration
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.toSize
import java.net.URI
import kotlin.math.abs
import kotlinx.coroutines.launch

/**
 * All snap animations share this 450 ms tween; the curve rises steeply at first and eases into the
 * target.
 */
private val zoomSpec: TweenSpec<Float> = tween(durationMillis = 450, easing = CubicBezierEasing(0f, .7f, .3f, 1f))

/**
 * Tweens one float with zoomSpec, reporting every frame's value, and suspends until the tween
 * ends; it is reused for alpha and for each offset axis, not only for scale.
 */
private suspend fun animateZoom(startScale: Float, targetScale: Float, onScaleChanged: (Float) -> Unit) {
    animate(startScale, targetScale, animationSpec = zoomSpec) { value, _ ->
        onScaleChanged(value)
    }
}

/**
 * Keeps each axis within [-bounds, bounds]: for bounds (500, 100), the offset (700, -30) becomes
 * (500, -30).
 */
private fun clampOffset(offset: Offset, bounds: Offset): Offset =
    offset.copy(
        x = offset.x.coerceIn(-bounds.x, bounds.x),
        y = offset.y.coerceIn(-bounds.y, bounds.y),
    )

private fun fitSizeToAspect(image: Size, container: Size): Size {
    // Largest size with the image's aspect ratio that fits inside the container.
    if (!hasArea(image) || !hasArea(container)) return Size.Zero
    val imageRatio = image.width / image.height

    // Width is fixed first, and height is the fallback: a 400x200 image in a 1000x800 container
    // gives 1000x500, while in a 1000x300 container the height of 500 overflows, so the result is
    // 600x300.
    var w = container.width
    var h = w / imageRatio
    if (h > container.height) {
        h = container.height
        w = h * imageRatio
    }
    return Size(w, h)
}

/**
 * Half the gap between scaled content and container on each axis, taken as an absolute value:
 * 2000x1000 content in 1000x800 allows (500, 100), and content smaller than the container still
 * gets a bound, e.g. 1000x500 in 1000x800 gives 150 vertically.
 */
private fun panBounds(scaledSize: Size, containerSize: Size): Offset =
    Offset(abs(scaledSize.width - containerSize.width) / 2f, abs(scaledSize.height - containerSize.height) / 2f)

private fun hasArea(size: Size): Boolean = !size.isEmpty()

/**
 * Unlike panBounds this is zero when content is smaller: a fitted height of 500 in an 800-high
 * container gives 100 at scale 2 and 0 at scale 1.
 */
private fun maxPan(scale: Float, containerDim: Float, contentDim: Float): Float {
    // How far we can translate given the scaled size vs container.
    return ((contentDim * scale - containerDim) / 2).coerceAtLeast(0f)
}

/**
 * Monotonic milliseconds since boot, so the tap timings are unaffected by wall-clock changes.
 */
private fun now(): Long = SystemClock.elapsedRealtime()

/**
 * A false zoomed resets scale, offset and fade; onScaleChanged receives the swipe fade alpha, not
 * the scale.
 */
@Composable
fun ZoomableImage(
    url: URI,
    zoomed: Boolean,
    onScaleChanged: (Float) -> Unit = {},
    onSwipeDismiss: () -> Unit = {},
    ) {
    // Until both sizes have area, fitSizeToAspect returns Size.Zero and the pan bounds come from
    // the container size alone.
    var imageSize by remember { mutableStateOf(Size.Zero) }
    var containerSize by remember { mutableStateOf(Size.Zero) }

    var scale by remember { mutableFloatStateOf(1f) }
    // Translation of the scaled image from the container center; each pointer event stores it
    // clamped by panBounds.
    var offset by remember { mutableStateOf(Offset.Zero) }

    // Fade level of a vertical dismiss swipe, from 1 down to 0.2; it is only passed out through
    // onScaleChanged.
    var swipeAlpha by remember { mutableFloatStateOf(1f) }

    // Double-tap and swipe detection
    var lastDownTime by remember { mutableLongStateOf(0L) }
    // These span consecutive gestures: press length is measured from lastDownTime, and the gap
    // before a second press from lastUpTime.
    var lastUpTime by remember { mutableLongStateOf(0L) }
    // Double-tap progress: null, then FIRST_DOWN, then FIRST_UP if that press lasted under 100 ms,
    // then SECOND_DOWN if the next press starts within the system double-tap timeout; any
    // multi-finger event resets it to null.
    var gesture by remember { mutableStateOf<StepDirection?>(null) }
    // Position of the first pointer of the current gesture, the anchor for double-tap drag and for
    // the double-tap zoom target.
    var downPosition = Offset.Zero

    LaunchedEffect(swipeAlpha) {
        onScaleChanged(swipeAlpha)
    }

    // Runs on first composition and on every change of zoomed; only a false value resets.
    LaunchedEffect(zoomed) {
        if (!zoomed) {
            scale = 1f
            offset = Offset.Zero
            swipeAlpha = 1f
        }
    }

    // Release animations run in this scope, so the gesture loop goes on waiting for the next press
    // while they play.
    val scope = rememberCoroutineScope()

    BoxWithConstraints(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(RectangleShape)
                .background(Color.Transparent)
                .pointerInput(Unit) {
                    awaitEachGesture {
                        val down = awaitFirstDown()
                        val center = containerSize.center
                        val fitSize = fitSizeToAspect(imageSize, containerSize)
                        lastDownTime = now()
                        when (gesture) {
                            null -> gesture = StepDirection.FIRST_DOWN
                            StepDirection.FIRST_UP -> gesture =
                                if (now() - lastUpTime < ViewConfiguration.getDoubleTapTimeout()) {
                                    StepDirection.SECOND_DOWN
                                } else {
                                    StepDirection.FIRST_DOWN
                                }
                            else -> Unit
                        }
                        downPosition = down.position

                        // The horizontal edge the image is currently pinned against, if any
                        val bounds = panBounds(fitSize * scale, containerSize)
                        // Exact float comparison, so an edge counts only when the clamp left
                        // offset.x exactly at a bound; -bounds.x means the image is shifted fully
                        // left, its right side meeting the container's.
                        val edge = when (offset.x) {
                            -bounds.x -> PanEdge.RIGHT
                            bounds.x -> PanEdge.LEFT
                            else -> null
                        }

                        // The second press of a double tap zooms by dragging from the start; other
                        // gestures pick their mode on their first single-pointer event below.
                        var mode: GestureType? =
                            if (gesture == StepDirection.SECOND_DOWN) GestureType.DOUBLE_TAP_DRAG else null
                        var dismiss = false
                        do {
                            val event = awaitPointerEvent()
                            val pointerCount = event.changes.size
                            val pan = event.calculatePan()
                            if (pointerCount > 1) {
                                gesture = null
                            }
                            // Vertical motion becomes zoom here: 50 px down in one event gives
                            // 1.1, 50 px up gives 0.9; otherwise the pinch factor is used, which
                            // is 1 for a single pointer.
                            val zoom = if (mode == GestureType.DOUBLE_TAP_DRAG) {
                                pan.y * 0.002f + 1f
                            } else {
                                event.calculateZoom()
                            }
                            // Scale compounds per event and stays within 0.75 to 5.
                            scale = (scale * zoom).coerceIn(0.75f, 5f)

                            // The mode chosen here is kept for the rest of the gesture unless a
                            // second finger forces pinch mode.
                            if (mode == null && pointerCount == 1) {
                                // Whether the drag moves the image away from the edge it is pinned to
                                val canPan = when (edge) {
                                    null -> true
                                    PanEdge.LEFT -> pan.x < 0f
                                    PanEdge.RIGHT -> pan.x > 0f
                                }
                                // Above scale 1 a drag pans unless it pushes toward the pinned
                                // edge. A purely vertical move at scale exactly 1 is a dismiss
                                // swipe; a motionless event, or a vertical move at another scale,
                                // picks pinch mode; any horizontal movement picks horizontal
                                // swipe.
                                mode = if (scale > 1f && canPan) {
                                    GestureType.PINCH_ZOOM
                                } else if (pan.x == 0f) {
                                    if (pan.y == 0f || scale != 1f) GestureType.PINCH_ZOOM else GestureType.VERTICAL_SWIPE
                                } else {
                                    GestureType.HORIZONTAL_SWIPE
                                }
                            } else if (pointerCount > 1) {
                                // Adding a finger mid-swipe abandons the dismiss swipe and fades
                                // the image back in.
                                if (mode == GestureType.VERTICAL_SWIPE) {
                                    scope.launch { animateZoom(swipeAlpha, 1f) { swipeAlpha = it } }
                                }
                                mode = GestureType.PINCH_ZOOM
                            }

                            val newOffset = when (mode) {
                                null -> offset
                                GestureType.HORIZONTAL_SWIPE -> offset
                                GestureType.VERTICAL_SWIPE -> offset + pan.copy(x = 0f)
                                GestureType.PINCH_ZOOM -> {
                                    var pinchOffset = offset + pan
                                    val centroid = event.calculateCentroid(useCurrent = true)
                                        .takeIf { it.isSpecified && it.isValid() }
                                    // With center x 500, offset 0, fingers at x 600 and zoom 1.1,
                                    // x shifts by (500 - 600) * 0.1 = -10, so content under the
                                    // fingers stays put as the image grows around the center.
                                    if (centroid != null) {
                                        // Keep the point under the fingers in place while zooming
                                        pinchOffset += (center + pinchOffset - centroid) * (zoom - 1)
                                    }
                                    pinchOffset
                                }
                                // Same anchoring as a pinch, but around the first press point and
                                // without panning.
                                GestureType.DOUBLE_TAP_DRAG -> offset + (center + offset - downPosition) * (zoom - 1)
                            }

                            // Vertical swipes occur only at scale 1, where the baseline is 0
                            // because the fitted height never exceeds the container. Distance uses
                            // the unclamped newOffset: up to 50 px keeps alpha 1, 150 px gives
                            // 0.6, and 250 px gives 0.2 and marks the dismiss. Only the last event
                            // before release decides it.
                            dismiss = if (mode == GestureType.VERTICAL_SWIPE) {
                                // Fade out with the vertical drag distance; dismiss once it reaches the maximum
                                val baseline = maxPan(scale, containerSize.height, fitSize.height)
                                val distance = abs(newOffset.y - baseline).coerceIn(50f, 250f)
                                swipeAlpha = 1 - (distance - 50f) / 250f
                                distance == 250f
                            } else {
                                false
                            }

                            // Horizontal swipes stay unconsumed, so other pointer handlers can
                            // still react to them.
                            if (mode != GestureType.HORIZONTAL_SWIPE) {
                                event.changes.forEach { it.consume() }
                            }
                            // Bounds use the updated scale, so zooming out pulls the offset back
                            // in.
                            offset = clampOffset(newOffset, panBounds(fitSize * scale, containerSize))
                        } while (event.changes.any { it.pressed })

                        // A press under 100 ms counts as a tap; a longer first press drops
                        // double-tap progress, and a second press of any length ends it.
                        lastUpTime = now()
                        var doubleTap = false
                        when (gesture) {
                            StepDirection.FIRST_DOWN -> gesture =
                                if (now() - lastDownTime < 100L) StepDirection.FIRST_UP else null
                            StepDirection.SECOND_DOWN -> {
                                doubleTap = now() - lastDownTime < 100L
                                gesture = null
                            }
                            else -> Unit
                        }

                        // A null target leaves that property where the gesture put it.
                        var targetScale: Float? = null
                        var targetOffset: Offset? = null
                        var targetAlpha: Float? = null
                        // A dismissed swipe keeps its faded alpha; otherwise the fade animates
                        // back to 1.
                        if (!dismiss) {
                            targetAlpha = 1f
                        }
                        // Toggles between the fitted view and 3x with the tapped point brought to
                        // the center: with center (500, 400), a tap at (700, 400) and a 1000x500
                        // fit in 1000x800, the target (-600, 0) lies inside the 3x bounds (1000,
                        // 350).
                        if (doubleTap) {
                            if (scale > 1f) {
                                targetScale = 1f
                                targetOffset = Offset.Zero
                            } else {
                                targetScale = 3f
                                val zoomedBounds = panBounds(fitSize * 3f, containerSize)
                                targetOffset = clampOffset((center - downPosition) * 3f, zoomedBounds)
                            }
                        } else if (scale < 1.2f) {
                            targetScale = 1f
                            targetOffset = Offset.Zero
                        }

                        if (targetScale != null) {
                            // The !! is needed because a captured var cannot be smart-cast inside
                            // the lambda; each animation starts from the value at release.
                            scope.launch { animateZoom(scale, targetScale!!) { scale = it } }
                        }
                        if (targetOffset != null) {
                            // Each axis copies the latest offset and replaces only its own
                            // component, so the two coroutines do not overwrite each other.
                            scope.launch {
                                animateZoom(offset.x, targetOffset!!.x) { offset = offset.copy(x = it) }
                            }
                            scope.launch {
                                animateZoom(offset.y, targetOffset!!.y) { offset = offset.copy(y = it) }
                            }
                        }
                        if (targetAlpha != null) {
                            scope.launch { animateZoom(swipeAlpha, targetAlpha!!) { swipeAlpha = it } }
                        }
                        // Dismiss is reported at once, without waiting for the launched
                        // animations.
                        if (dismiss) {
                            onSwipeDismiss()
                        }
                    }
                }
        ) {
            var isLoading by remember { mutableStateOf(false) }

            UrlImage(
                url,
                Modifier
                    .fillMaxSize()
                    .align(Alignment.Center)
                    .graphicsLayer {
                        // graphicsLayer scales around the layer center, matching the anchoring
                        // math above, and does not change layout size, so containerSize stays the
                        // unscaled box size; clip = false lets the scaled image draw past its
                        // bounds, while the outer clip(RectangleShape) still confines it.
                        scaleX = scale
                        scaleY = scale
                        translationX = offset.x
                        translationY = offset.y
                        clip = false
                    }
                    .background(Color.Transparent)
                    .onSizeChanged { containerSize = it.toSize() },
                ContentScale.Fit,
                onLoadingChange = { isLoading = it },
                onSizeChange = { imageSize = it },
            )

            if (isLoading) {
                loadingIndicator(Modifier.fillMaxWidth(), Color.White)
            }
        }
    }
}
