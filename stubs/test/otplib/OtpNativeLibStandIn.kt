// Stand-in for the native OTP library (libndk.so, a device-attestation library that can't be had). Robolectric, the
// host here, runs OtpNativeLib's native methods on this class (robolectric.properties names it); the library's
// System.loadLibrary is a no-op there. Having no attestation to sign with, it returns an empty OTP, which
// OtpGenerator answers with its own fallback (no X-App-Id, the time and device id as X-App-Time).
package otplib

import android.content.Context
import ch.bratator.android.utils.otp.OtpNativeLib
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(OtpNativeLib::class)
class OtpNativeLibStandIn {
    @Implementation
    fun getLibVersion(context: Context): String = "stand-in"

    @Implementation
    fun generateOtp(
        context: Context,
        userAgent: String?, appVersion: String?,
        userId: String, sessionId: String, currentUTCTime: Long, deviceId: String, publicKey: String
    ): String = ""

    @Implementation
    fun performMaintenanceOperation(context: Context) {}
}
