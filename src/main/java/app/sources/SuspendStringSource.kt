/*
 * Declares suspending operations to fetch and cache, read, and clear a nullable token string.
 */
package app.sources

interface SuspendStringSource {
    suspend fun fetchAndCacheToken(): String?
    suspend fun clearToken()
    suspend fun getToken(): String?
}
