/*
 * Lists the singleton-scoped objects that code outside injection can fetch from Hilt's application
 * component. Hilt generates the implementation, and HiltAccessor retrieves it through
 * EntryPointAccessors.
 */
package app.di

import app.core.ApplicationScope
import app.ntptime.TimeProvider
import ch.bratator.android.utils.otp.OtpHybridEncryptionHelper
import ch.bratator.android.utils.otp.OtpGenerator
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface AppEntryPoint {

    val otpService: OtpGenerator

    val applicationScope: ApplicationScope

    val ntpTimeProvider: TimeProvider

    val otpHybridEncryptionHelper: OtpHybridEncryptionHelper
}
