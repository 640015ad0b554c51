package app.sources

interface SuspendStringSource {
    suspend fun fetchFirst(): String
    /**
     * Unlike the other two, this returns nothing.
     */
    suspend fun fetchSecond()
    suspend fun fetchThird(): String
}
