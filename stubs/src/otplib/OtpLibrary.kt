// Stand-in for the binding of the native OTP library (System.loadLibrary("ndk")), a device-attestation library
// that can't be had. Only the interface that OtpNativeLib implements; its native methods stay the app's own.
package otplib

import android.content.Context

/**
 * Declares OTP version lookup, code generation and maintenance calls.
 */
interface OtpLibrary {
    fun getLibVersion(context: Context): String

    fun generateOtp(
        context: Context,
        userAgent: String?, appVersion: String?,
        userId: String, sessionId: String, currentUTCTime: Long, deviceId: String, publicKey: String
    ): String

    fun performMaintenanceOperation(context: Context)
}
