// Stand-in for the scale bar plugin of the Mapbox Maps SDK v11 (com.mapbox.maps.plugin.scalebar), which no
// registry here serves: it keeps the setting; nothing is drawn.
package com.mapbox.maps.plugin.scalebar

import com.mapbox.maps.MapView

/**
 * Turning enabled off only flips this flag, where the real plugin hides the scale bar.
 */
class ScaleBarPlugin internal constructor() {
    var enabled = true
}

val MapView.scalebar: ScaleBarPlugin
    get() = scaleBarPlugin
