/*
 * App event that pairs an image with an integer index.
 */
package listing

import app.core.AppEvent
import ch.bratator.android.model.Image

data class ImageDeleted(
    val image: Image,
    val index: Int
) : AppEvent
