/*
 * Produces an OTP by passing request details, a network-time timestamp, the device id and a public
 * key to a native library, then decrypting the library's result with the hybrid encryption helper.
 * The method tries up to three times. After any exception it clears the helper's cache and runs
 * the library's maintenance before the next try. If no key is available, the library returns
 * nothing, or every try fails, the first value is empty and the second joins the time to the
 * device id. Calls on one instance are synchronized, so they never overlap.
 */
package ch.bratator.android.utils.otp

import android.content.Context
import app.core.DeviceIdHelper
import app.core.logWarning
import app.ntptime.TimeProvider
import otplib.OtpLibrary

class OtpGenerator(
    private val context: Context,
    private val otpNativeLib: OtpLibrary,
    private val otpHybridEncryptionHelper: OtpHybridEncryptionHelper,
    private val ntpTimeProvider: TimeProvider,
) {

    @Synchronized
    fun generateOtp(
        userAgent: String,
        appVersion: String,
        userId: String?,
        sessionId: String?
    ): Pair<String, String> {
        // OTP based on local time if exception happens
        var helperUTCTime = System.currentTimeMillis()

        for (i in 0 until 3) {
            try {
                // Use NTP to get the correct UTC time
                helperUTCTime = ntpTimeProvider.getTrustedTime() ?: System.currentTimeMillis()
                val futureUTCTime = helperUTCTime
                val publicKeyPem = otpHybridEncryptionHelper.getPublicKeyPem()
                    ?: run {
                        logWarning(TAG, "Cannot retrieve the public key to generate OTP - lib version ${otpNativeLib.getLibVersion(context)}")
                        return Pair("", futureUTCTime.toString() + DeviceIdHelper.getDeviceId())
                    }
                // The native library gets empty strings instead of null
                val otpSafeUserId = userId ?: ""
                val otpSafeSessionId = sessionId ?: ""
                val enhancedResult = otpNativeLib.generateOtp(
                    context,
                    userAgent, appVersion, otpSafeUserId, otpSafeSessionId, futureUTCTime, DeviceIdHelper.getDeviceId(),
                    publicKeyPem
                )
                // An empty native result also returns at once without retrying.
                if (enhancedResult.isEmpty()) {
                    logWarning(TAG, "OTP lib return empty - lib version ${otpNativeLib.getLibVersion(context)}")
                    return Pair("", futureUTCTime.toString() + DeviceIdHelper.getDeviceId())
                }

                val decryptedEnhancedResult = otpHybridEncryptionHelper.decryptEnhancedResult(enhancedResult)
                return decryptedEnhancedResult
            } catch (cacheStateException: OtpHybridEncryptionHelper.OtpCacheStateException) {
                // Both catch branches reset the state the same way and differ only in the log
                // text.
                performMaintenance()
                logWarning(
                    TAG,
                    "Decrypt result attempt ${i + 1} cache exception: ${cacheStateException.message} - lib version ${otpNativeLib.getLibVersion(context)}",
                    cacheStateException
                )
            } catch (exception: Exception) {
                performMaintenance()
                logWarning(
                    TAG,
                    "Decrypt result attempt ${i + 1} exception: ${exception.message} - lib version ${otpNativeLib.getLibVersion(context)}",
                    exception
                )
            }
        }

        logWarning(
            TAG,
            "Generate OTP error: $userAgent - $appVersion - $userId - $sessionId - $helperUTCTime - lib version ${otpNativeLib.getLibVersion(context)}"
        )

        // With a time of 1000 and a device id of "abc", the second value is "1000abc".
        return Pair("", helperUTCTime.toString() + DeviceIdHelper.getDeviceId())
    }

    /**
     * This clears the helper's cache first and then runs the native maintenance.
     */
    private fun performMaintenance() {
        otpHybridEncryptionHelper.clearCache()
        otpNativeLib.performMaintenanceOperation(context)
    }

    companion object {
        private const val TAG = "ApiOtpGenerator"
    }
}
