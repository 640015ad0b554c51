package app.image

interface Fetcher {

    /**
     * Fetches the data and returns an [ImageResult].
     */
    suspend fun fetch(): ImageResult

    /**
     * A factory interface to create fetchers based on the [data] type.
     */
    fun interface FetcherFactory<T : Any> {
        /**
         * Return null when this factory does not handle the given data.
         */
        fun create(
            data: T,
            options: Options,
            imageLoader: ImageLoader
        ): Fetcher?
    }
}
