// Stand-in for the attribution plugin of the Mapbox Maps SDK v11 (com.mapbox.maps.plugin.attribution), which no
// registry here serves: it keeps the settings; nothing is drawn.
package com.mapbox.maps.plugin.attribution

import android.view.Gravity
import com.mapbox.maps.MapView

/**
 * Turning enabled off only flips this flag here, where the real plugin hides its info button.
 */
class AttributionPlugin internal constructor() {
    var enabled = true
    var marginLeft = 0f
    var marginBottom = 0f
    var position = Gravity.BOTTOM or Gravity.START
    var iconColor = 0
}

val MapView.attribution: AttributionPlugin
    get() = attributionPlugin
