// Stand-in for MapCompassScope of the Mapbox Maps SDK v11 Compose extension
// (com.mapbox.maps.extension.compose.ornaments.compass), which no registry here serves: the receiver of the
// ornament slot; the app puts nothing in it.
package com.mapbox.maps.extension.compose.ornaments.compass

import androidx.compose.foundation.layout.BoxScope

/**
 * Offers no Compass composable, unlike the real scope.
 */
class MapCompassScope internal constructor(private val boxScope: BoxScope)
