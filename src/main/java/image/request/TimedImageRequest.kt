/*
 * Builds requests that pass the target a data bundle carrying a duration and a crossfade flag
 * instead of a bare drawable. TimedFactory decides for each source: non-resource sources and
 * resources cached in memory go to the default factory, and only other resources get a timed
 * request. Both the request and the factory reject a non-positive duration when constructed.
 */
package image.request

import image.cache.CacheStrategy
import image.data.ImageRequestData
import image.source.ImageSource
import image.source.ImageSourceFile
import image.source.ImageSourceResource

internal class TimedImageRequest(
    private val target: ImageTarget,
    private val source: ImageSource,
    val durationMillis: Int,
    private val animate: Boolean
) : RequestHandler {
    init {
        require(durationMillis > 0) {
            "durationMillis must be > 0."
        }
    }

    val isCrossfade: Boolean
        get() = animate

    override fun execute() {
        // isFirstFrame is false only for a resource source whose placeholder is already cached;
        // every other source counts as a first frame.
        val data = ImageRequestData(
            drawable = target.drawable,
            getDrawable = source.drawable,
            stopRequest = source.request.scale,
            durationMillis = durationMillis,
            isFirstFrame = source !is ImageSourceResource || !source.isPlaceholderCached,
            crossfade = animate
        )

        when (source) {
            is ImageSourceResource -> target.onSuccess(data)
            is ImageSourceFile -> target.onError(data)
        }
    }

    class TimedFactory(
        private val durationMillis: Int = 100,
        private val animate: Boolean = false
    ) : RequestHandler.Factory {
        init {
            require(durationMillis > 0) {
                "durationMillis must be > 0."
            }
        }

        override fun create(
            target: ImageTarget,
            source: ImageSource
        ): RequestHandler = when {
            source !is ImageSourceResource -> RequestHandler.Factory.DEFAULT_FACTORY
                .create(target, source)
            source.cacheStrategy == CacheStrategy.MEMORY_CACHE -> RequestHandler.Factory.DEFAULT_FACTORY
                .create(target, source)
            else -> TimedImageRequest(target, source, durationMillis, animate)
        }

        override fun equals(other: Any?) = when {
            this === other -> true
            // Factories with the same duration and animate flag are equal, matching hashCode: the
            // defaults 100 and false hash to 31*100 + 1237 = 4337.
            other is TimedFactory -> durationMillis == other.durationMillis &&
                    animate == other.animate
            else -> false
        }

        override fun hashCode() = 31 * durationMillis + animate.hashCode()
    }
}
