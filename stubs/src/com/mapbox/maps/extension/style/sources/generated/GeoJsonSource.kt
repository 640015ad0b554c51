// Stand-in for GeoJsonSource of the Mapbox Maps SDK v11 (com.mapbox.maps.extension.style.sources.generated),
// which no registry here serves: it holds its features (com.mapbox.geojson, served) in memory.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.geojson.Feature
import com.mapbox.maps.extension.style.sources.Source

/**
 * The builder takes only a single Feature, with no URL, FeatureCollection or Geometry input as the
 * real builder offers.
 */
class GeoJsonSource private constructor(sourceId: String, internal val features: List<Feature>) : Source(sourceId) {
    override val type = "geojson"

    class Builder(private val sourceId: String) {
        private var features: List<Feature> = emptyList()

        fun feature(value: Feature) = apply { features = listOf(value) }

        fun build() = GeoJsonSource(sourceId, features)
    }
}
