// Stand-in for the point annotations of the Mapbox Maps SDK v11 (com.mapbox.maps.plugin.annotation.generated),
// which no registry here serves. The manager keeps the created annotations (nothing is drawn) and hit-tests taps
// on the map: the tapped annotation is the topmost one whose icon (the style image or bitmap, scaled by its icon
// size, centred on its point and moved by its icon offset; 48 dp when it has none) covers the tapped pixel, and it goes to the click listeners.
package com.mapbox.maps.plugin.annotation.generated

import android.graphics.Bitmap
import com.google.gson.JsonElement
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.gestures
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

/**
 * The manager reads these fields at every tap, so changing point, icon, size or offset moves the
 * hit box at once with no update call, while the real manager sees changes only after update.
 */
class PointAnnotation internal constructor(
    val id: Long,
    var point: Point,
    var iconImage: String?,
    var iconImageBitmap: Bitmap?,
    var iconSize: Double?,
    var symbolSortKey: Double?,
    private val data: JsonElement?,
    var iconOffset: List<Double>? = null,
) {
    fun getData(): JsonElement? = data
}

class PointAnnotationOptions {
    private var point: Point? = null
    private var iconImage: String? = null
    private var iconImageBitmap: Bitmap? = null
    private var iconSize: Double? = null
    private var symbolSortKey: Double? = null
    private var data: JsonElement? = null
    private var iconOffset: List<Double>? = null

    fun withPoint(geometry: Point) = apply { point = geometry }

    fun withIconImage(iconImage: String) = apply { this.iconImage = iconImage }

    fun withIconImage(iconImage: Bitmap) = apply { iconImageBitmap = iconImage }

    fun withIconSize(iconSize: Double) = apply { this.iconSize = iconSize }

    fun withSymbolSortKey(symbolSortKey: Double) = apply { this.symbolSortKey = symbolSortKey }

    fun withData(jsonElement: JsonElement) = apply { data = jsonElement }

    fun withIconOffset(iconOffset: List<Double>) = apply { this.iconOffset = iconOffset }

    internal fun build(id: Long) = PointAnnotation(
        id,
        requireNotNull(point) { "PointAnnotationOptions.withPoint is required" },
        iconImage,
        iconImageBitmap,
        iconSize,
        symbolSortKey,
        data,
        iconOffset,
    )
}

fun interface OnPointAnnotationClickListener {
    fun onAnnotationClick(annotation: PointAnnotation): Boolean
}

class PointAnnotationManager internal constructor(private val map: MapboxMap) {
    private val current = CopyOnWriteArrayList<PointAnnotation>()
    private val clickListeners = CopyOnWriteArrayList<OnPointAnnotationClickListener>()
    private var nextId = 0L

    val annotations: List<PointAnnotation>
        get() = current.toList()

    internal val mapClickListener = OnMapClickListener { point ->
        val tapped = map.pixelForCoordinate(point)
        // The highest sort key wins, a missing key counts as 0 and equal keys go to the
        // later-created annotation; keys 1, null, 1 on ids 0, 1, 2 pick id 2.
        val hit = current
            .sortedWith(compareBy<PointAnnotation> { it.symbolSortKey ?: 0.0 }.thenBy { it.id })
            .lastOrNull { annotation ->
                val at = map.pixelForCoordinate(annotation.point)
                val icon = annotation.iconImageBitmap ?: annotation.iconImage?.let(map::styleImage)
                val scale = annotation.iconSize ?: 1.0
                val halfW = (icon?.width?.toDouble() ?: (48 * map.density).toDouble()) * scale / 2
                val halfH = (icon?.height?.toDouble() ?: (48 * map.density).toDouble()) * scale / 2
                // The icon offset is in icon pixels (density-independent), scaled like the icon.
                val dx = (annotation.iconOffset?.getOrNull(0) ?: 0.0) * map.density * scale
                val dy = (annotation.iconOffset?.getOrNull(1) ?: 0.0) * map.density * scale
                abs(at.x + dx - tapped.x) <= halfW && abs(at.y + dy - tapped.y) <= halfH
            }
        hit != null && clickListeners.any { it.onAnnotationClick(hit) }
    }

    fun create(option: PointAnnotationOptions): PointAnnotation = option.build(nextId++).also { current += it }

    fun create(options: List<PointAnnotationOptions>): List<PointAnnotation> = options.map(::create)

    fun delete(annotations: List<PointAnnotation>) {
        current.removeAll(annotations.toSet())
    }

    fun addClickListener(onPointAnnotationClickListener: OnPointAnnotationClickListener): Boolean =
        clickListeners.add(onPointAnnotationClickListener)
}

fun AnnotationPlugin.createPointAnnotationManager(): PointAnnotationManager =
    PointAnnotationManager(mapView.mapboxMap).also { mapView.gestures.addOnMapClickListener(it.mapClickListener) }
