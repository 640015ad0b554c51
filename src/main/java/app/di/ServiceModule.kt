/*
 * Builds the OTP generator and its supporting parts: a preferences DataStore, an encryption
 * helper, a native OTP library, a trusted-time accessor, a hybrid NTP time provider and an
 * application coroutine scope. One DataStore instance is passed to the encryption helper, the time
 * provider and DeviceIdHelper, so all three write to the same file. The OTP generator is assembled
 * last from the native library, the encryption helper and the time provider, after the library
 * version has been logged.
 */
package app.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStoreFile
import app.core.ApplicationScope
import app.core.DeviceIdHelper
import app.core.logDebug
import app.ntptime.HybridNtpTimeProvider
import app.ntptime.TimeProvider
import app.ntptime.TrustedTimeAccessor
import otplib.OtpLibrary as OtpLib
import ch.bratator.android.utils.otp.OtpHybridEncryptionHelper
import ch.bratator.android.utils.otp.OtpNativeLib
import ch.bratator.android.utils.otp.OtpGenerator
import com.google.android.gms.tasks.Task
import com.google.android.gms.time.TrustedTime
import com.google.android.gms.time.TrustedTimeClient
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

/**
 * Provides [OtpService], [ApplicationScope], [TimeProvider] and related helpers.
 */

object ServiceModule {


    @Singleton
    fun provideOtpService(
        @ApplicationContext context: Context,
        otpNativeLib: OtpLib,
        otpHybridEncryptionHelper: OtpHybridEncryptionHelper,
        ntpTimeProvider: TimeProvider
    ): OtpGenerator {
        // Reads the native library's version with the application context and logs it each time
        // this provider runs, before the generator is created.
        logDebug("OtpNativeLib", "Otp lib version: ${otpNativeLib.getLibVersion(context)}")
        return OtpGenerator(
            context = context,
            otpNativeLib = otpNativeLib,
            otpHybridEncryptionHelper = otpHybridEncryptionHelper,
            ntpTimeProvider = ntpTimeProvider
        )
    }

    @Provides
    @Singleton
    fun provideApplicationScope(): ApplicationScope {
        return ApplicationScope()
    }

    @Provides
    @Singleton
    fun provideSettingsHolder(
        dataStore: DataStore<Preferences>
    ): DeviceIdHelper =
        DeviceIdHelper.apply {
            // DeviceIdHelper is an object, so apply initializes and returns that one shared
            // instance. Calling this again re-initializes it with the given store.
            initialize(dataStore)
        }

    @Singleton
    fun provideNtpTimeProvider(
        applicationScope: ApplicationScope,
        trustedTimeClientAccessor: TrustedTimeAccessor,
        dataStore: DataStore<Preferences>
    ): TimeProvider {
        // The time provider gets the shared application scope, so any work it starts follows that
        // scope rather than a screen's lifetime.
        return HybridNtpTimeProvider(
            applicationScope = applicationScope,
            trustedTimeClientAccessor = trustedTimeClientAccessor,
            dataStore = dataStore,
        )
    }

    @Provides
    @Singleton
    fun provideDataStore(
        @ApplicationContext context: Context
    ): DataStore<Preferences> {

        // DataStore allows only one active instance per file, and @Singleton keeps it to one here.
        // A corrupt file is replaced by empty preferences, which drops every stored value. The
        // name resolves to otp.preferences, and preferencesDataStoreFile turns that into
        // otp.preferences.preferences_pb in the app's datastore directory.
        return PreferenceDataStoreFactory.create(
            corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
            produceFile = {
                context.preferencesDataStoreFile("OTP".lowercase() + ".preferences")
            }
        )
    }

    @Provides
    @Singleton
    fun provideOtpHybridEncryptionHelper(
        dataStore: DataStore<Preferences>
    ): OtpHybridEncryptionHelper {
        return OtpHybridEncryptionHelper(dataStore)
    }

    @Provides
    @Singleton
    fun provideOtpNativeLib(): OtpLib {
        return OtpNativeLib()
    }

    @Provides
    @Singleton
    fun provideTrustedTimeClientAccessor(
        @ApplicationContext
        context: Context
    ): TrustedTimeAccessor {
        return object : TrustedTimeAccessor {
            /**
             * Each call asks Play services for a new client and returns the pending Task. Nothing
             * is cached here.
             */
            override fun trustedTimeClient(): Task<TrustedTimeClient> {
                return TrustedTime.createClient(context)
            }
        }
    }
}
