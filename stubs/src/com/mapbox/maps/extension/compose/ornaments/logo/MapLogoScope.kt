// Stand-in for MapLogoScope of the Mapbox Maps SDK v11 Compose extension
// (com.mapbox.maps.extension.compose.ornaments.logo), which no registry here serves. The Mapbox logo art isn't
// here: Logo takes its place in the map's box as an empty box.
package com.mapbox.maps.extension.compose.ornaments.logo

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Logo lays out an empty box where the real ornament draws the Mapbox wordmark.
 */
class MapLogoScope internal constructor(private val boxScope: BoxScope) {
    @Composable
    fun Logo(
        modifier: Modifier = Modifier,
        contentPadding: PaddingValues = PaddingValues(4.dp),
        alignment: Alignment = Alignment.BottomStart,
    ) {
        with(boxScope) { Box(modifier.align(alignment).padding(contentPadding)) }
    }
}
