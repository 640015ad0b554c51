// Stand-in for the logo plugin of the Mapbox Maps SDK v11 (com.mapbox.maps.plugin.logo), which no registry here
// serves: it keeps the setting; nothing is drawn.
package com.mapbox.maps.plugin.logo

import com.mapbox.maps.MapView

/**
 * Turning enabled off only flips this flag, where the real plugin hides the logo.
 */
class LogoPlugin internal constructor() {
    var enabled = true
}

val MapView.logo: LogoPlugin
    get() = logoPlugin
