/*
 * Gives code that Hilt does not inject access to the AppEntryPoint objects. initialize must run
 * with a Context before any getter is read; until then every getter throws IllegalStateException.
 */
package app.di

import android.content.Context
import app.core.ApplicationScope
import app.ntptime.TimeProvider
import ch.bratator.android.utils.otp.OtpHybridEncryptionHelper
import ch.bratator.android.utils.otp.OtpGenerator
import dagger.hilt.android.EntryPointAccessors

object HiltAccessor {

    /**
     * Null until initialize runs. A later call replaces it, and every getter reads it fresh.
     */
    private var hiltAccessor: AppEntryPoint? = null

    private val accessor: AppEntryPoint
        get() = hiltAccessor
            ?: throw IllegalStateException("HiltAccessor not initialized. Call initialize() first.")

    val otpService: OtpGenerator
        get() = accessor.otpService

    val applicationScope: ApplicationScope
        get() = accessor.applicationScope

    val ntpTimeProvider: TimeProvider
        get() = accessor.ntpTimeProvider

    val otpHybridEncryptionHelper: OtpHybridEncryptionHelper
        get() = accessor.otpHybridEncryptionHelper

    fun initialize(context: Context) {
        hiltAccessor = EntryPointAccessors.fromApplication(context, AppEntryPoint::class.java)
    }
}
