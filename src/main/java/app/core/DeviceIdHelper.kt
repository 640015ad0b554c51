/*
 * Produces a stable per-install identifier and keeps it in a Preferences DataStore under the
 * "device_id" key, with an in-memory copy for later calls. initialize attaches the store and loads
 * any saved id into the cache. getDeviceId returns the cached id, or else loads it, or creates and
 * saves a new one. Both methods block the calling thread while the DataStore work runs on
 * Dispatchers.IO.
 */
package app.core

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * Helper object for generating and managing a stable device ID.
 */
object DeviceIdHelper {
    private val DEVICE_ID_KEY = stringPreferencesKey("device_id")
    /**
     * When false, getDeviceId returns an empty string without touching storage.
     */
    private var cacheEnabled: Boolean = true
    private var appDataStore: DataStore<Preferences>? = null
    private var deviceIdCache: String? = null
    
    private fun md5Hex(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(input.toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }

    private fun createRandomId(): String {
        val uuid = UUID.randomUUID().toString()
        // The result is one random lowercase letter followed by ten hex digits, eleven characters
        // in all, for example "k" + "3fa9c0d21b".
        val id = md5Hex(uuid).substring(0, 10)
        val firstLetter = ('a'..'z').random()
        return firstLetter + id
    }

    /**
     * Synchronized so that concurrent first callers cannot each create and store a different id.
     */
    @Synchronized
    fun getDeviceId(): String {
        if (!cacheEnabled) return ""
        // A null or empty cached value counts as missing and triggers a load.
        if (deviceIdCache?.takeIf { it.isNotEmpty() } == null) {
            runBlocking(Dispatchers.IO) {
                var id = loadDeviceIdFromDataStore()
                if (id == null) {
                    val newId = createRandomId()
                    // With no store attached this write is skipped, so the id lasts only for the
                    // current process.
                    appDataStore?.edit { it[DEVICE_ID_KEY] = newId }
                    id = newId
                }
                deviceIdCache = id
            }
        }
        return deviceIdCache.orEmpty()
    }
    
    /**
     * Initialize with DataStore and load device ID from persistent storage.
     */
    fun initialize(appDataStore: DataStore<Preferences>) {
        this.appDataStore = appDataStore
        // Load existing device ID
        runBlocking(Dispatchers.IO) {
            val existingId = loadDeviceIdFromDataStore()
            deviceIdCache = existingId
        }
    }
    
    /**
     * Returns null both when no store is attached and when the key has never been written.
     */
    private suspend fun loadDeviceIdFromDataStore(): String? {
        val dataStore = appDataStore ?: return null
        return dataStore.data.map { it[DEVICE_ID_KEY] }.first()
    }
}
