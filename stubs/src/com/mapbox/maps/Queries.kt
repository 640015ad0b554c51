// Stand-in for the rendered-feature queries and map events of the Mapbox Maps SDK v11 (com.mapbox.maps),
// which no registry here serves.
package com.mapbox.maps

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Feature
import java.util.Date

class RenderedQueryGeometry(val screenCoordinate: ScreenCoordinate)

/** [filter] is never given by the app (and can't be made here), so only [layerIds] narrows a query. */
class RenderedQueryOptions(val layerIds: List<String>?, val filter: Value?)

class QueriedFeature(val feature: Feature, val source: String, val sourceLayer: String?)

class QueriedRenderedFeature(val queriedFeature: QueriedFeature, val layers: List<String>)

fun interface QueryRenderedFeaturesCallback {
    fun run(features: Expected<String, List<QueriedRenderedFeature>>)
}

class EventTimeInterval(val begin: Date, val end: Date)

class MapLoaded(val timeInterval: EventTimeInterval)

fun interface MapLoadedCallback {
    fun run(eventData: MapLoaded)
}

class MapIdle(val timestamp: Date)

fun interface MapIdleCallback {
    fun run(eventData: MapIdle)
}
