// Stand-in for the rendered-feature queries and map events of the Mapbox Maps SDK v11 (com.mapbox.maps),
// which no registry here serves.
package com.mapbox.maps

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Feature

/**
 * Only a point is taken, while the SDK also takes a screen box or a list of points.
 */
class RenderedQueryGeometry(val screenCoordinate: ScreenCoordinate)

/** [filter] is never given by the app (and can't be made here), so only [layerIds] narrows a query. */
class RenderedQueryOptions(val layerIds: List<String>?, val filter: Value?)

class QueriedFeature(val feature: Feature)

class QueriedRenderedFeature(val queriedFeature: QueriedFeature)

fun interface QueryRenderedFeaturesCallback {
    fun run(features: Expected<String, List<QueriedRenderedFeature>>)
}

class MapLoaded

fun interface MapLoadedCallback {
    fun run(eventData: MapLoaded)
}

class MapIdle

fun interface MapIdleCallback {
    fun run(eventData: MapIdle)
}
