// Stand-in for CircleLayer of the Mapbox Maps SDK v11 (com.mapbox.maps.extension.style.layers.generated), which
// no registry here serves. It keeps its paint values; a point feature of its GeoJSON source is "under" a view
// pixel when the pixel lies within the circle's radius plus stroke width (in dp, as Mapbox counts them).
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.QueriedRenderedFeature
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import kotlin.math.hypot

/**
 * Draws nothing; a point feature matches a pixel within (radius + stroke width) × density of its
 * projection, so radius 5, stroke 1 and density 2 reach 12 px, and non-point features never match.
 */
class CircleLayer(override val layerId: String, override val sourceId: String) : Layer() {
    override val type = "circle"

    var circleRadius = 5.0
        private set
    var circleColor = 0xFF000000.toInt()
        private set
    var circleStrokeColor = 0xFF000000.toInt()
        private set
    var circleStrokeWidth = 0.0
        private set

    fun circleRadius(circleRadius: Double) = apply { this.circleRadius = circleRadius }

    fun circleColor(circleColor: Int) = apply { this.circleColor = circleColor }

    fun circleStrokeColor(circleStrokeColor: Int) = apply { this.circleStrokeColor = circleStrokeColor }

    fun circleStrokeWidth(circleStrokeWidth: Double) = apply { this.circleStrokeWidth = circleStrokeWidth }

    override fun featuresAt(style: Style, pixel: ScreenCoordinate, map: MapboxMap): List<QueriedRenderedFeature> {
        val source = style.sources[sourceId] as? GeoJsonSource ?: return emptyList()
        val reach = (circleRadius + circleStrokeWidth) * map.density
        return source.features
            .filter { feature ->
                val point = feature.geometry() as? Point ?: return@filter false
                val at = map.pixelForCoordinate(point)
                hypot(at.x - pixel.x, at.y - pixel.y) <= reach
            }
            .map { QueriedRenderedFeature(QueriedFeature(it)) }
    }
}
