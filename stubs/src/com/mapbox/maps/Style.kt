// Stand-in for the style of the Mapbox Maps SDK v11 (com.mapbox.maps.Style), which no registry here serves.
// Nothing is rendered or downloaded: the style keeps the images, sources and layers the app adds, so they can
// be listed, removed and queried.
package com.mapbox.maps

import android.graphics.Bitmap
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.Source
import java.util.Locale

class StyleObjectInfo(val id: String, val type: String)

class Style internal constructor(val styleURI: String) {
    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }

    internal val images = LinkedHashMap<String, Bitmap>()
    internal val sources = LinkedHashMap<String, Source>()
    internal val layers = LinkedHashMap<String, Layer>()
    internal var labelLocale: Locale? = null

    val styleLayers: List<StyleObjectInfo>
        get() = layers.values.map { StyleObjectInfo(it.layerId, it.type) }

    val styleSources: List<StyleObjectInfo>
        get() = sources.values.map { StyleObjectInfo(it.sourceId, it.type) }

    fun addImage(imageId: String, bitmap: Bitmap) {
        images[imageId] = bitmap
    }

    fun removeStyleLayer(layerId: String) {
        layers.remove(layerId)
    }

    fun removeStyleSource(sourceId: String) {
        // A source still used by a layer throws IllegalStateException here, while the SDK returns
        // an error in an Expected instead.
        check(layers.values.none { it.sourceId == sourceId }) { "Source $sourceId is in use by a layer" }
        sources.remove(sourceId)
    }
}
