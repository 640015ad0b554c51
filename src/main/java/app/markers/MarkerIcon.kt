/*
 * Describes a marker image by its colour, optional drawable and radius, with a name that keys it
 * in the map style.
 */
package app.markers

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color

/**
 * A map marker image: a filled circle of [color] with an optional icon, registered in the map
 * style under [name] (see addIconToStyle and withIcon).
 */
interface MarkerIcon {
    val name: String
    val color: Color

    @get:DrawableRes
    val imageRes: Int?

    // Circle radius in dp
    val imageSize: Float
}
