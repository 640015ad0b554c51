/*
 * Wraps the headless consent SDK. startConsent first registers a broadcast receiver for every
 * ConsentSdk action, then starts the SDK, and sets up its UI only if the start succeeds. Each
 * broadcast updates the receiver's per-SDK map, which is exposed as sdkConsent. Every change to
 * that map triggers a fresh read of all group statuses into categoryConsent.
 * unregisterConsentReceiver is the counterpart to the registration done in startConsent on the
 * same activity.
 */
package app.consent

import android.content.Context
import android.content.IntentFilter
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.core.LocaleManager
import app.core.logError
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.onetrust.otpublishers.headless.Public.Response.OTResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest

class ConsentManagement(
    context: Context,
    private val localeUtil: LocaleManager,
) {

    private val sdk = OTPublishersHeadlessSDK(context)

    private val consentReceiver = ConsentStatusReceiver()

    val sdkConsent: StateFlow<Map<ConsentSdk, ConsentStatus>> = consentReceiver.consents

    // Re-reads the category statuses from the SDK whenever an SDK consent broadcast arrives.
    val categoryConsent: Flow<Map<ConsentGroup, ConsentStatus>> =
        sdkConsent.mapLatest {
            // Every group gets an entry. A code that fromCode cannot map (anything but 0 or 1)
            // counts as DENIED.
            ConsentGroup.entries.associateWith { group ->
                ConsentStatus.fromCode(sdk.getConsentStatusForGroupId(group.code)) ?: ConsentStatus.DENIED
            }
        }.distinctUntilChanged()

    /**
     * The SDK receives the current language in upper case, so "de" becomes "DE".
     */
    private fun languageCode(): String {
        return localeUtil.currentLanguage.uppercase()
    }

    private fun registerConsentReceiver(activity: AppCompatActivity) {
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(
            activity,
            consentReceiver,
            IntentFilter().apply {
                // The filter holds one action per ConsentSdk id, so only those SDKs' broadcasts
                // reach the receiver.
                ConsentSdk.entries.forEach { addAction(it.sdkId) }
            },
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    fun showPreferences(activity: AppCompatActivity) {
        sdk.showPreferenceCenterUI(activity)
    }

    fun startConsent(activity: AppCompatActivity) {
        registerConsentReceiver(activity)

        sdk.startSDK(
            "cdn.cookielaw.org",
            "YOUR_DOMAIN_IDENTIFIER",
            languageCode(),
            null,
            object : OTCallback {
                // A failed start is only logged: no UI is set up, and the consent maps keep their
                // current values.
                override fun onFailure(otErrorResponse: OTResponse) {
                    logError(
                        TAG, "Failed to start CMP",
                        data = mapOf("response" to otErrorResponse.toString()),
                    )
                }

                override fun onSuccess(otSuccessResponse: OTResponse) {
                    sdk.setupUI(activity, 0)
                }
            },
        )
    }

    fun unregisterConsentReceiver(activity: AppCompatActivity) {
        // Unregistering a receiver that is not registered throws IllegalArgumentException. That
        // exception is swallowed, so this can be called whether or not startConsent ran.
        try {
            activity.unregisterReceiver(consentReceiver)
        } catch (_: IllegalArgumentException) {
        }
    }

    private companion object {
        private const val TAG = "ConsentManagement"
    }
}
