package app.core

import app.coroutines.northEastCorner
import app.coroutines.southWestCorner
import ch.bratator.android.model.Bounds
import kotlin.math.ln
import kotlin.math.min

/**
 * Allows calculating zoom levels for map views.
 */
object ZoomCalculator {

    private val tileCache = WebMercatorProjection(512)

    /**
     * Uses the [WebMercatorProjection] to calculate the zoom level given a [Bounds] object
     * and the pixel dimensions of the map.
     */
    fun calculateZoom(bounds: Bounds, width: Int, height: Int): Double {
        val sw = tileCache.toPixel(bounds.southWestCorner())
        val ne = tileCache.toPixel(bounds.northEastCorner())

        // Each doubling of the pixel span relative to the view lowers the zoom by one. A span
        // twice the width gives 19. A zero span gives infinity.
        val zoomX: Double = 20.0 - ln((ne.x - sw.x) / width) / ln(2.0)
        val zoomY: Double = 20.0 - ln((sw.y - ne.y) / height) / ln(2.0)

        // The smaller zoom is taken so the bounds fit in both dimensions.
        return min(zoomX, zoomY)
    }
}
