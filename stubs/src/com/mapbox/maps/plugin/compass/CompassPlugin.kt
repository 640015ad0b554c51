// Stand-in for the compass plugin of the Mapbox Maps SDK v11 (com.mapbox.maps.plugin.compass), which no registry
// here serves: it keeps the settings; nothing is drawn.
package com.mapbox.maps.plugin.compass

import com.mapbox.maps.MapView

/**
 * Only these three settings exist here; the real plugin also has position, fading and image
 * options.
 */
class CompassPlugin internal constructor() {
    var enabled = true
    var marginTop = 0f
    var marginRight = 0f
}

val MapView.compass: CompassPlugin
    get() = compassPlugin
