/*
 * Collects consent broadcasts into a map from each SDK to its latest status, exposed as a
 * read-only StateFlow.
 */
package app.consent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ConsentStatusReceiver : BroadcastReceiver() {

    private val mutableConsents = MutableStateFlow<Map<ConsentSdk, ConsentStatus>>(emptyMap())
    val consents: StateFlow<Map<ConsentSdk, ConsentStatus>> = mutableConsents.asStateFlow()

    private fun findSdkById(sdkId: String): ConsentSdk? = ConsentSdk.entries.firstOrNull { it.sdkId == sdkId }

    override fun onReceive(context: Context, intent: Intent) {
        // An intent is dropped if its status extra is missing (default -1) or not 0/1, or if its
        // action is null or unknown.
        val status = ConsentStatus.fromCode(intent.getIntExtra("OTT_EVENT_STATUS", -1)) ?: return
        val sdk = findSdkById(intent.action ?: return) ?: return

        // update merges atomically and replaces only this SDK's entry, so other entries are kept.
        mutableConsents.update { current ->
            current + (sdk to status)
        }
    }
}
