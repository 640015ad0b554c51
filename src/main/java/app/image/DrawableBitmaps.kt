/*
 * Rasterises drawables for the image fetchers. It tells vector drawables apart, reads the
 * requested size from Coil's options (with -1 for an undefined side) and draws a drawable into a
 * bitmap sized by Coil's own size-multiplier rule.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import coil.decode.DecodeUtils
import coil.size.Scale
import coil.size.pxOrElse
import kotlin.math.roundToInt

/** True for a framework or AppCompat vector drawable, which DrawableFetcher rasterises. */
fun Drawable.isVectorDrawable(): Boolean = this is VectorDrawable || this is VectorDrawableCompat

/** The requested width in pixels, or -1 when the request leaves it undefined. */
val Options.width: Int
    get() = size.width.pxOrElse { -1 }

/** The requested height in pixels, or -1 when the request leaves it undefined. */
val Options.height: Int
    get() = size.height.pxOrElse { -1 }

object DrawableBitmaps {
    // Coil's size for a drawable with no intrinsic size.
    private const val DEFAULT_SIZE = 512

    /**
     * Draws [drawable] into a new bitmap: its intrinsic size scaled by [scale] to fit [width] x
     * [height] (a side of -1 keeps the intrinsic one). A hardware config becomes ARGB_8888, since
     * a canvas can't draw into a hardware bitmap.
     */
    fun toBitmap(drawable: Drawable, config: Bitmap.Config, width: Int, height: Int, scale: Scale): Bitmap {
        // A non-positive intrinsic size, such as the -1 a colour drawable reports, falls back to
        // 512.
        val srcWidth = drawable.intrinsicWidth.takeIf { it > 0 } ?: DEFAULT_SIZE
        val srcHeight = drawable.intrinsicHeight.takeIf { it > 0 } ?: DEFAULT_SIZE
        // Example: a 512x512 drawable, with width 256, height -1 and Scale.FIT, gives a
        // destination of 256x512 and a multiplier of min(0.5, 1.0) = 0.5, so the bitmap is
        // 256x256.
        val multiplier = DecodeUtils.computeSizeMultiplier(
            srcWidth = srcWidth,
            srcHeight = srcHeight,
            dstWidth = if (width > 0) width else srcWidth,
            dstHeight = if (height > 0) height else srcHeight,
            scale = scale,
        )
        val bitmapWidth = (multiplier * srcWidth).roundToInt()
        val bitmapHeight = (multiplier * srcHeight).roundToInt()
        val safeConfig = if (config == Bitmap.Config.HARDWARE) Bitmap.Config.ARGB_8888 else config
        val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, safeConfig)
        // The bounds are saved before drawing and restored afterwards, so the caller's drawable
        // keeps its own layout.
        val oldBounds = drawable.copyBounds()
        drawable.setBounds(0, 0, bitmapWidth, bitmapHeight)
        // The drawable paints within the bounds just set, so it fills the whole bitmap.
        drawable.draw(Canvas(bitmap))
        drawable.bounds = oldBounds
        return bitmap
    }
}
