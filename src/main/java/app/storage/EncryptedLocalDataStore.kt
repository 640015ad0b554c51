/*
 * Keeps string values in a preferences DataStore in encrypted form. saveString encrypts before
 * writing, getString reads a snapshot and decrypts, and remove deletes the entry. Crypto handles
 * both directions.
 */
package app.storage

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.crypto.Crypto
import kotlinx.coroutines.flow.first

class EncryptedLocalDataStore constructor(
    private val crypto: Crypto,
    private val preferenceDataStore: DataStore<Preferences>
) : LocalDataStore {

    override suspend fun saveString(key: String, value: String) {
        // If encryption yields null, nothing is written and any earlier value for the key stays.
        val encrypted = encrypt(value) ?: return
        preferenceDataStore.edit { preferences ->
            preferences[stringPreferencesKey(key)] = encrypted
        }
    }

    override suspend fun getString(key: String): String? {
        // first() takes the current snapshot once instead of observing later changes.
        val preferences = preferenceDataStore.data.first()
        val encrypted = preferences[stringPreferencesKey(key)] ?: return null
        // A decryption failure returns null, the same result as a missing key.
        return runCatching { decrypt(encrypted) }.getOrNull()
    }

    override suspend fun remove(key: String) {
        preferenceDataStore.edit { preferences ->
            preferences.remove(stringPreferencesKey(key))
        }
    }

    private fun encrypt(input: String) = crypto.encrypt(input)

    private fun decrypt(input: String) = crypto.decrypt(input)
}
