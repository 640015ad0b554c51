/*
 * Requests run through execute; a Factory builds one per target and source, defaulting to
 * ImageRequest's factory.
 */
package image.request

import image.source.ImageSource

internal interface RequestHandler {
    fun execute()

    fun interface Factory {
        fun create(
            target: ImageTarget,
            source: ImageSource
        ): RequestHandler

        companion object {
            @JvmField
            val DEFAULT_FACTORY: Factory = ImageRequest.Factory()
        }
    }
}
