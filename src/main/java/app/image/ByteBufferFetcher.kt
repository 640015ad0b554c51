/*
 * Copies a ByteBuffer into an okio Buffer and returns it as a memory-sourced image source with no
 * MIME type. The factory accepts any ByteBuffer.
 */
package app.image

import java.nio.ByteBuffer
import okio.Buffer

class ByteBufferFetcher(
    private val buffer: ByteBuffer,
    private val options: Options,
) : Fetcher {
    override suspend fun fetch(): ImageResult {
        val source = Buffer().apply {
            try {
                write(this@ByteBufferFetcher.buffer)
            } finally {
                // Writing moves the position to the limit; resetting to 0 in finally, even on
                // failure, lets the buffer be read again from its start.
                this@ByteBufferFetcher.buffer.position(0)
            }
        }
        return SourceResult(
            source = ImageSource(source = source, context = options.context),
            mimeType = null,
            dataSource = CacheStrategy.MEMORY,
        )
    }

    class ByteBufferFactory : Fetcher.FetcherFactory<ByteBuffer> {
        override fun create(
            data: ByteBuffer,
            options: Options,
            imageLoader: ImageLoader,
        ): Fetcher? = ByteBufferFetcher(data, options)
    }
}
