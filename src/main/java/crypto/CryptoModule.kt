/*
 * Builds the app's Tink Aead from a keyset kept in shared preferences and protected by an Android
 * Keystore master key. provideAead registers the Aead types, then reads the keyset, or creates it
 * from the AES256_GCM template if there is none. If that fails, it wipes the stored keyset and the
 * master key and tries once more, and a second failure is thrown to the caller. Once both are
 * wiped, data encrypted under the old keyset can no longer be decrypted.
 */
package crypto

import android.content.Context
import app.core.AppLogger
import com.google.crypto.tink.Aead
import com.google.crypto.tink.RegistryConfiguration
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.aead.AeadKeyTemplates
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import java.security.KeyStore

abstract class CryptoModule {
    companion object {
        fun provideAead(context: Context): Aead {
            // Registration must come before getPrimitive, or no Aead key manager is available.
            AeadConfig.register()
            return try {
                readAead(context)
            } catch (e: Exception) {
                AppLogger.log("CryptoModuleProvideAead", "Can not create Aead", e)
                // Drop the stored keyset and the master key, then try once more
                clearPrefs(context)
                deleteMasterKey()
                readAead(context)
            }
        }

        private fun readAead(context: Context): Aead {
            val keysetHandle = AndroidKeysetManager.Builder()
                .withSharedPref(context, "ff_master_keyset", "ff_encrypted_prefs")
                .withMasterKeyUri("android-keystore://ff_tink_master_key")
                .withKeyTemplate(AeadKeyTemplates.AES256_GCM)
                .build()
                .getKeysetHandle()

            return keysetHandle.getPrimitive(RegistryConfiguration.get(), Aead::class.java)
        }

        private fun clearPrefs(context: Context) {
            val prefs = context.getSharedPreferences("ff_encrypted_prefs", Context.MODE_PRIVATE)
            val edit = prefs.edit()
            edit.remove("ff_master_keyset")
            edit.apply()
        }

        private fun deleteMasterKey() {
            try {
                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                // The Android Keystore needs load(null) before its entries can be touched. A
                // failure here is only logged, so the retry in provideAead still runs.
                keyStore.load(null)
                keyStore.deleteEntry("ff_tink_master_key")
            } catch (e: Exception) {
                AppLogger.log("CryptoModuleDeleteMasterKey", "Can not delete master key", e)
            }
        }
    }
}
