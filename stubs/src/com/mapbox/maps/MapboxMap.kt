// Stand-in for com.mapbox.maps.MapboxMap (Mapbox Maps SDK v11), which no registry here serves. Mapbox is a
// renderer; this stand-in renders nothing and fetches nothing. It keeps the camera (center, zoom, bearing,
// pitch, camera bounds), the loaded style and the event listeners, and converts between coordinates and view
// pixels with a plain Web-Mercator projection (512 px tiles) of the view's size, so the app's own map logic runs.
// Like the real map, "map loaded" and "idle" come only once the style is loaded and the view is on screen.
package com.mapbox.maps

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.mapbox.bindgen.Expected
import com.mapbox.common.Cancelable
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.layers.Layer
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sinh
import kotlin.math.tan

class MapboxMap internal constructor(internal val view: MapView) {
    private val main = Handler(Looper.getMainLooper())

    // Camera center in Mercator units (0..1 across the world, y from north to south).
    private var x = 0.5
    private var y = 0.5
    private var zoom = 0.0
    private var bearing = 0.0
    private var pitch = 0.0
    private var boundsOptions = CameraBoundsOptions.Builder().build()

    private var style: Style? = null
    private var styleLoadId = 0
    private val styleWaiters = ArrayList<Style.OnStyleLoaded>()
    private var loaded = false
    private val loadedCallbacks = CopyOnWriteArrayList<MapLoadedCallback>()
    private val idleCallbacks = CopyOnWriteArrayList<MapIdleCallback>()
    private var idlePosted = false
    private val animators = LinkedHashSet<ValueAnimator>()
    internal var gestureInProgress = false

    val cameraState: CameraState
        get() = CameraState(Point.fromLngLat(lng(x), lat(y)), zoom, bearing, pitch)

    fun setCamera(cameraOptions: CameraOptions) {
        applyCamera(cameraOptions)
        cameraChanged()
    }

    fun setBounds(options: CameraBoundsOptions) {
        boundsOptions = options
        setCamera(CameraOptions.Builder().build())
    }

    /**
     * The URI is never fetched, so even a bad one loads on the next main-loop turn instead of
     * failing as in the SDK, and a newer call voids a pending one.
     */
    fun loadStyle(style: String, onStyleLoaded: Style.OnStyleLoaded? = null) {
        val id = ++styleLoadId
        this.style = null
        main.post {
            if (id != styleLoadId) return@post
            val loadedStyle = Style(style)
            this.style = loadedStyle
            onStyleLoaded?.onStyleLoaded(loadedStyle)
            val waiting = styleWaiters.toList()
            styleWaiters.clear()
            waiting.forEach { it.onStyleLoaded(loadedStyle) }
            rendered()
        }
    }

    /** Calls back at once when a style is loaded, else once the style being loaded is. */
    fun getStyle(onStyleLoaded: Style.OnStyleLoaded) {
        val current = style
        if (current != null) onStyleLoaded.onStyleLoaded(current) else styleWaiters += onStyleLoaded
    }

    fun subscribeMapLoaded(mapLoadedCallback: MapLoadedCallback): Cancelable {
        loadedCallbacks += mapLoadedCallback
        return Cancelable { loadedCallbacks -= mapLoadedCallback }
    }

    fun subscribeMapIdle(mapIdleCallback: MapIdleCallback): Cancelable {
        idleCallbacks += mapIdleCallback
        return Cancelable { idleCallbacks -= mapIdleCallback }
    }

    fun isGestureInProgress(): Boolean = gestureInProgress

    fun isUserAnimationInProgress(): Boolean = animators.isNotEmpty()

    /** Nothing is cached by this stand-in, so there is nothing to release. */
    fun reduceMemoryUse() {}

    /**
     * Bearing and pitch are ignored: this is a flat north-up projection about the view center,
     * while the SDK projects through the rotated, tilted camera.
     */
    fun pixelForCoordinate(coordinate: Point): ScreenCoordinate {
        val world = worldSize(zoom)
        return ScreenCoordinate(
            (mercX(coordinate.longitude()) - x) * world + width() / 2,
            (mercY(coordinate.latitude()) - y) * world + height() / 2,
        )
    }

    fun coordinateForPixel(pixel: ScreenCoordinate): Point {
        val world = worldSize(zoom)
        return Point.fromLngLat(
            lng(x + (pixel.x - width() / 2) / world),
            lat(y + (pixel.y - height() / 2) / world),
        )
    }

    /** The corners of what the view shows for [camera] (fields it leaves out are the current camera's). */
    fun coordinateBoundsForCamera(camera: CameraOptions): CoordinateBounds {
        val cx = camera.center?.let { mercX(it.longitude()) } ?: x
        val cy = camera.center?.let { mercY(it.latitude()) } ?: y
        val world = worldSize(camera.zoom ?: zoom)
        // Bearing and pitch are left out here too, so these are the corners of a north-up view.
        val halfW = width() / 2 / world
        val halfH = height() / 2 / world
        return CoordinateBounds(
            Point.fromLngLat(lng(cx - halfW), lat(cy + halfH)),
            Point.fromLngLat(lng(cx + halfW), lat(cy - halfH)),
        )
    }

    /** The camera that shows all [coordinates] inside the view less [padding]. */
    fun cameraForCoordinates(
        coordinates: List<Point>,
        padding: EdgeInsets = EdgeInsets(0.0, 0.0, 0.0, 0.0),
        bearing: Double? = null,
        pitch: Double? = null,
    ): CameraOptions {
        if (coordinates.isEmpty()) return cameraState.toCameraOptions()
        val xs = coordinates.map { mercX(it.longitude()) }
        val ys = coordinates.map { mercY(it.latitude()) }
        val spanX = xs.max() - xs.min()
        val spanY = ys.max() - ys.min()
        val availableW = (width() - padding.left - padding.right).coerceAtLeast(1.0)
        val availableH = (height() - padding.top - padding.bottom).coerceAtLeast(1.0)
        // Fitting ignores bearing and pitch, unlike the SDK. Equal points give maxZoom, which is
        // 22 if unbounded. A zero span on one axis gives Infinity there, so the other axis
        // decides: 1/1024 of the world across 1024 px gives log2(1024/0.5) = 11.
        val fitZoom = if (spanX == 0.0 && spanY == 0.0) {
            MAX_ZOOM
        } else {
            log2(min(availableW / (spanX * TILE_SIZE), availableH / (spanY * TILE_SIZE)))
        }
        val targetZoom = clampZoom(fitZoom)
        val world = worldSize(targetZoom)
        // The middle of the points sits in the middle of the padded area, not of the whole view.
        val cx = (xs.max() + xs.min()) / 2 - (padding.left - padding.right) / 2 / world
        val cy = (ys.max() + ys.min()) / 2 - (padding.top - padding.bottom) / 2 / world
        return CameraOptions.Builder()
            .center(Point.fromLngLat(lng(cx), lat(cy)))
            .zoom(targetZoom)
            .bearing(bearing ?: this.bearing)
            .pitch(pitch ?: this.pitch)
            .build()
    }

    fun cameraForCoordinateBounds(
        bounds: CoordinateBounds,
        padding: EdgeInsets? = null,
        bearing: Double? = null,
        pitch: Double? = null,
    ): CameraOptions = cameraForCoordinates(
        listOf(bounds.southwest, bounds.northeast),
        padding ?: EdgeInsets(0.0, 0.0, 0.0, 0.0),
        bearing,
        pitch,
    )

    /** Hit-tests the style's layers (topmost first) at the queried view pixel. */
    fun queryRenderedFeatures(
        geometry: RenderedQueryGeometry,
        options: RenderedQueryOptions,
        callback: QueryRenderedFeaturesCallback,
    ): Cancelable {
        val current = style
        val found = if (current == null) {
            emptyList()
        } else {
            current.layers.values.reversed()
                .filter { options.layerIds == null || it.layerId in options.layerIds }
                .flatMap { it.featuresAt(current, geometry.screenCoordinate, this) }
        }
        val delivery = Runnable { callback.run(Expected.value(found)) }
        main.post(delivery)
        return Cancelable { main.removeCallbacks(delivery) }
    }

    internal val density: Float get() = view.resources.displayMetrics.density

    internal fun styleImage(imageId: String): Bitmap? = style?.images?.get(imageId)

    /** Moves the camera so that the map content shifts by the given view pixels. */
    internal fun moveBy(dx: Double, dy: Double) {
        val world = worldSize(zoom)
        setCamera(CameraOptions.Builder().center(Point.fromLngLat(lng(x - dx / world), lat(y - dy / world))).build())
    }

    /** Zooms by [delta] keeping the map point under the view pixel [focus] in place. */
    internal fun zoomBy(delta: Double, focus: ScreenCoordinate) {
        val anchor = coordinateForPixel(focus)
        applyCamera(CameraOptions.Builder().zoom(zoom + delta).build())
        val moved = pixelForCoordinate(anchor)
        moveBy(focus.x - moved.x, focus.y - moved.y)
    }

    /** Animates the camera to [target] over [durationMs] (Mercator center and zoom eased together). */
    internal fun animateCamera(target: CameraOptions, durationMs: Long, listener: Animator.AnimatorListener?): Cancelable {
        val fromX = x
        val fromY = y
        val fromZoom = zoom
        val fromBearing = bearing
        val fromPitch = pitch
        val toX = target.center?.let { mercX(it.longitude()) } ?: x
        val toY = target.center?.let { mercY(it.latitude()) } ?: y
        val toZoom = target.zoom ?: zoom
        val toBearing = target.bearing ?: bearing
        val toPitch = target.pitch ?: pitch
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMs)
        animator.addUpdateListener {
            val f = it.animatedFraction.toDouble()
            applyCamera(
                CameraOptions.Builder()
                    .center(Point.fromLngLat(lng(fromX + (toX - fromX) * f), lat(fromY + (toY - fromY) * f)))
                    .zoom(fromZoom + (toZoom - fromZoom) * f)
                    .bearing(fromBearing + (toBearing - fromBearing) * f)
                    .pitch(fromPitch + (toPitch - fromPitch) * f)
                    .build()
            )
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animators -= animator
                cameraChanged()
            }
        })
        listener?.let(animator::addListener)
        animators += animator
        animator.start()
        return Cancelable { animator.cancel() }
    }

    /** Called when the view is attached or laid out: a loaded style on a shown view counts as rendered. */
    internal fun rendered() {
        if (style == null || !view.isAttachedToWindow) return
        if (!loaded) {
            loaded = true
            loadedCallbacks.forEach { it.run(MapLoaded()) }
        }
        cameraChanged()
    }

    /**
     * Calls coalesce into one post per main-loop turn, and idle then fires if the map is loaded,
     * shown and still, without waiting for tiles as the SDK does.
     */
    internal fun cameraChanged() {
        if (idlePosted) return
        idlePosted = true
        main.post {
            idlePosted = false
            if (loaded && style != null && view.isAttachedToWindow && !gestureInProgress && animators.isEmpty()) {
                val event = MapIdle()
                idleCallbacks.forEach { it.run(event) }
            }
        }
    }

    private fun applyCamera(options: CameraOptions) {
        options.zoom?.let { zoom = clampZoom(it) } ?: run { zoom = clampZoom(zoom) }
        options.bearing?.let { bearing = it }
        // Pitch is not clamped here, while the SDK keeps it within its pitch limits.
        options.pitch?.let { pitch = it }
        var cx = options.center?.let { mercX(it.longitude()) } ?: x
        var cy = options.center?.let { mercY(it.latitude()) } ?: y
        boundsOptions.bounds?.let { b ->
            cx = cx.coerceIn(mercX(b.southwest.longitude()), mercX(b.northeast.longitude()))
            cy = cy.coerceIn(mercY(b.northeast.latitude()), mercY(b.southwest.latitude()))
        }
        x = cx
        y = cy
    }

    private fun clampZoom(value: Double) =
        value.coerceIn(boundsOptions.minZoom ?: MIN_ZOOM, boundsOptions.maxZoom ?: MAX_ZOOM)

    private fun width(): Double = view.width.takeIf { it > 0 }?.toDouble()
        ?: view.resources.displayMetrics.widthPixels.toDouble()

    private fun height(): Double = view.height.takeIf { it > 0 }?.toDouble()
        ?: view.resources.displayMetrics.heightPixels.toDouble()

    private companion object {
        const val TILE_SIZE = 512.0
        const val MIN_ZOOM = 0.0
        const val MAX_ZOOM = 22.0

        fun worldSize(zoom: Double) = TILE_SIZE * 2.0.pow(zoom)

        fun mercX(longitude: Double) = (longitude + 180.0) / 360.0

        fun mercY(latitude: Double) =
            (1.0 - ln(tan(PI / 4 + Math.toRadians(latitude) / 2)) / PI) / 2

        fun lng(mercX: Double) = mercX * 360.0 - 180.0

        fun lat(mercY: Double) = Math.toDegrees(atan(sinh(PI * (1 - 2 * mercY))))
    }
}
