/*
 * A pixel position, where the Int constructor widens whole-pixel values to Double.
 */
package app.core

/**
 * A position in pixels on the projected world, as [WebMercatorProjection] computes it.
 */
internal data class PixelPoint(val x: Double, val y: Double) {
    constructor(x: Int, y: Int) : this(x.toDouble(), y.toDouble())
}
