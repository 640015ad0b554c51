// Stand-in for MapScaleBarScope of the Mapbox Maps SDK v11 Compose extension
// (com.mapbox.maps.extension.compose.ornaments.scalebar), which no registry here serves: the receiver of the
// ornament slot; the app puts nothing in it.
package com.mapbox.maps.extension.compose.ornaments.scalebar

import androidx.compose.foundation.layout.BoxScope

/**
 * Offers no ScaleBar composable, unlike the real scope.
 */
class MapScaleBarScope internal constructor(private val boxScope: BoxScope)
