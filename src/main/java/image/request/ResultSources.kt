package image.request

import image.cache.CacheStrategy
import image.source.ImageSourceResource

/** Where a successful result came from; TimedFactory skips the timing for memory-cache hits. */
internal val ImageSourceResource.cacheStrategy: CacheStrategy
    get() = dataSource
