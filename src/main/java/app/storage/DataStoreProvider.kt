/*
 * Exposes one preferences DataStore, created by the delegate on the Context, through a companion
 * accessor.
 */
package app.storage

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

abstract class DataStoreProvider {
    companion object {
        private val Context.dataStore by preferencesDataStore(
            name = "ff_secured_datastore"
        )

        fun getDataStore2(context: Context) = context.dataStore
    }
}
