/*
 * Routes the OtpLibrary operations to native functions. The companion's init loads the "ndk"
 * library when the class is initialized, before any external method can run.
 */
package ch.bratator.android.utils.otp

import android.content.Context
import otplib.OtpLibrary

class OtpNativeLib : OtpLibrary {

    external override fun getLibVersion(context: Context): String

    external override fun generateOtp(
        context: Context,
        userAgent: String?, appVersion: String?,
        userId: String, sessionId: String, currentUTCTime: Long, deviceId: String, publicKey: String
    ): String

    external override fun performMaintenanceOperation(context: Context)

    companion object {
        init {
            System.loadLibrary("ndk")
        }
    }
}
