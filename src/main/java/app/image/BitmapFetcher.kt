/*
 * Wraps an already decoded Bitmap in a BitmapDrawable tied to the context's resources and returns
 * it as an unsampled memory result. The nested factory accepts every Bitmap without checks.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

class BitmapFetcher(
    private val bitmap: Bitmap,
    private val options: Options,
) : Fetcher {
    override suspend fun fetch(): ImageResult {
        return DrawableResult(
            drawable = BitmapDrawable(options.context.resources, bitmap),
            isSampled = false,
            dataSource = CacheStrategy.MEMORY,
        )
    }

    class BitmapFactory : Fetcher.FetcherFactory<Bitmap> {
        override fun create(
            data: Bitmap,
            options: Options,
            imageLoader: ImageLoader,
        ): Fetcher? = BitmapFetcher(data, options)
    }
}
