/*
 * Returns an SDK extension version on API 30 (R) and newer, and 0 below that. The SdkExtensions
 * call sits in a nested object that is only reached after the version check passes.
 */
package android.sdk

import android.annotation.SuppressLint
import android.os.Build
import android.os.ext.SdkExtensions
import androidx.annotation.RequiresApi

object SdkExtensionVersionChecker {
    fun getExtensionVersion(): Int =
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
                ExtensionVersionReader.readVersion()
            else -> 0
        }

    @SuppressLint("ClassVerificationFailure")
    @RequiresApi(Build.VERSION_CODES.R)
    private object ExtensionVersionReader {
        fun readVersion(): Int = SdkExtensions.getExtensionVersion(1000000)
    }
}
