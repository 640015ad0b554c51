package image.data

import android.graphics.drawable.Drawable
import coil.drawable.CrossfadeDrawable
import coil.size.Scale

/**
 * The drawable that a timed request hands its target: Coil's crossfade from the target's current
 * [drawable] to the result's [getDrawable] over [durationMillis], scaled by [stopRequest]. With
 * [isFirstFrame] false the start drawable does not fade out; [crossfade] keeps the exact intrinsic
 * size of the larger drawable.
 */
fun ImageRequestData(
    drawable: Drawable?,
    getDrawable: Drawable?,
    stopRequest: Scale,
    durationMillis: Int,
    isFirstFrame: Boolean,
    crossfade: Boolean,
): Drawable = CrossfadeDrawable(drawable, getDrawable, stopRequest, durationMillis, isFirstFrame, crossfade)
