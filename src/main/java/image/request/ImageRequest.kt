/*
 * Delivers a source's drawable to its target in one execute call, choosing the target callback by
 * the source's runtime type; its Factory builds these requests.
 */
package image.request

import image.source.ImageSource
import image.source.ImageSourceFile
import image.source.ImageSourceResource

internal class ImageRequest(
    private val target: ImageTarget,
    private val source: ImageSource
) : RequestHandler {
    override fun execute() = when {
        source is ImageSourceResource -> target.onSuccess(source.drawable)
        source is ImageSourceFile -> target.onError(source.drawable)
        else -> Unit
    }

    class Factory : RequestHandler.Factory {
        override fun create(target: ImageTarget, source: ImageSource): RequestHandler =
            ImageRequest(target, source)

        /**
         * A Factory holds no state, so any two are equal and share one class-based hash code.
         */
        override fun equals(other: Any?) = when (other) {
            is Factory -> true
            else -> false
        }

        override fun hashCode() = Factory::class.java.hashCode()
    }
}
