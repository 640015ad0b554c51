package image.request

import android.graphics.drawable.Drawable
import image.target.ImageTargetBase

/**
 * TimedImageRequest copies drawable into its request data, and drawable may be null.
 */
interface ImageTarget : ImageTargetBase {
    /** The target's current [Drawable]. */
    val drawable: Drawable?
}
