package listing

import app.core.AppEvent

/**
 * Event to request deletion of an image.
 */
data class ImageDeletionRequested(
    val imagePk: Int
) : AppEvent
