package listing

import app.core.AppEvent
import ch.bratator.android.model.Image

/**
 * Event to request image replacement.
 * @param oldImagePk The pk of the image to be replaced.
 * @param image The new image that will replace the old one.
 */
data class ImageReplaceRequested(
    val oldImagePk: Int,
    val image: Image
) : AppEvent
