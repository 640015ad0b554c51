// Stand-in for MapAttributionScope of the Mapbox Maps SDK v11 Compose extension
// (com.mapbox.maps.extension.compose.ornaments.attribution), which no registry here serves. There are no map
// data providers to credit: Attribution takes its place in the map's box as an empty box (so its icon colour is
// not drawn either).
package com.mapbox.maps.extension.compose.ornaments.attribution

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Attribution lays out an empty box and ignores iconColor, where the real ornament draws an info
 * button that opens the attribution list.
 */
class MapAttributionScope internal constructor(private val boxScope: BoxScope) {
    @Composable
    fun Attribution(
        modifier: Modifier = Modifier,
        contentPadding: PaddingValues = PaddingValues(4.dp),
        alignment: Alignment = Alignment.BottomStart,
        @Suppress("UNUSED_PARAMETER") iconColor: Color = Color.Unspecified,
    ) {
        with(boxScope) { Box(modifier.align(alignment).padding(contentPadding)) }
    }
}
