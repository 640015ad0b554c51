/*
 * Suspending string storage by key, with read, write and removal.
 */
package app.storage

interface LocalDataStore {
    suspend fun saveString(key: String, value: String)
    suspend fun getString(key: String): String?
    suspend fun remove(key: String)
}
