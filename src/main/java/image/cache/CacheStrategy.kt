package image.cache

/** Where an image result came from (memory cache, disk, network): Coil 2's own. */
typealias CacheStrategy = coil.decode.DataSource
