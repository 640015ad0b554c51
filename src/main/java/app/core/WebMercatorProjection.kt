/*
 * Projects latitude and longitude onto a square pixel world for a given zoom, with x growing
 * eastward and y growing southward from the centre.
 */
package app.core

import ch.bratator.android.model.Coordinate
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin

/**
 * Helper class to convert web mercator lat/lng to a pixel position.
 */
internal class WebMercatorProjection(zoom: Int) {
    /**
     * The world's side grows linearly with zoom: zoom 1 gives 1,048,576 px.
     */
    private val worldSize: Double = 2.0.pow(20.0) * zoom
    private val halfWorldSize: Double = worldSize / 2
    private val pixelsPerDegree: Double = worldSize / 360
    private val pixelsPerRadian: Double = worldSize / (2 * PI)

    fun toPixel(ll: Coordinate): PixelPoint {
        val x = halfWorldSize + ll.longitude * pixelsPerDegree
        // Clamping keeps the logarithm finite at the poles.
        val siny = sin(ll.latitude * (PI / 180)).coerceIn(-.9999, .9999)
        val y = halfWorldSize + 0.5 * ln((1 + siny) / (1 - siny)) * -pixelsPerRadian
        return PixelPoint(x.coerceAtMost(worldSize).toInt(), y.coerceAtMost(worldSize).toInt())
    }
}
