// Stand-in for the style layers of the Mapbox Maps SDK v11 (com.mapbox.maps.extension.style.layers), which no
// registry here serves. A layer is kept by the style; nothing is drawn, but a layer can say which of its
// source's features lie under a view pixel, which is what the map's rendered-feature query answers.
package com.mapbox.maps.extension.style.layers

import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueriedRenderedFeature
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style

/**
 * Unlike the real layer, it has no visibility, minZoom or maxZoom settings.
 */
abstract class Layer {
    abstract val layerId: String
    internal abstract val sourceId: String
    internal abstract val type: String

    internal abstract fun featuresAt(style: Style, pixel: ScreenCoordinate, map: MapboxMap): List<QueriedRenderedFeature>
}

fun Style.addLayer(layer: Layer) {
    check(layer.layerId !in layers) { "Layer ${layer.layerId} already exists" }
    layers[layer.layerId] = layer
}
