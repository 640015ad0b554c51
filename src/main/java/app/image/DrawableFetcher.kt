/*
 * Returns a drawable as a memory result, rasterizing vector drawables first. A vector drawable is
 * drawn into a bitmap sized by the request's width, height, scale and config and wrapped in a
 * BitmapDrawable, while other drawables pass through unchanged.
 */
package app.image

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

class DrawableFetcher(
    private val drawable: Drawable,
    private val options: Options,
) : Fetcher {
    override suspend fun fetch(): ImageResult {
        val isVectorDrawable = drawable.isVectorDrawable()
        val resultDrawable = if (isVectorDrawable) {
            // The bitmap depends on the requested size, which is why this branch is the sampled
            // one.
            val bitmap = DrawableBitmaps.toBitmap(
                drawable = drawable,
                config = options.config,
                width = options.width,
                height = options.height,
                scale = options.scale,
            )
            BitmapDrawable(options.context.resources, bitmap)
        } else {
            // Non-vector drawables are returned as the same instance, so isSampled stays false for
            // them.
            drawable
        }
        return DrawableResult(
            drawable = resultDrawable,
            isSampled = isVectorDrawable, // We always sample vector drawables.
            dataSource = CacheStrategy.MEMORY,
        )
    }

    class DrawableFactory : Fetcher.FetcherFactory<Drawable> {
        override fun create(
            data: Drawable,
            options: Options,
            imageLoader: ImageLoader,
        ): Fetcher? = DrawableFetcher(data, options)
    }
}
