// Stand-in for the annotation plugin of the Mapbox Maps SDK v11 (com.mapbox.maps.plugin.annotation), which no
// registry here serves. It hands out annotation managers for its map view; nothing is drawn.
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.MapView

/**
 * Hands out point annotation managers only, unlike the real plugin's circle, polyline and polygon
 * managers.
 */
class AnnotationPlugin internal constructor(internal val mapView: MapView)

val MapView.annotations: AnnotationPlugin
    get() = annotationPlugin
