// Stand-in for the OneTrust consent SDK (com.onetrust.otpublishers.headless), which no registry here serves.
// There is no consent server and no consent UI: start succeeds with nothing fetched, the UI calls show nothing,
// and every consent group answers "no consent given yet" (-1), since nothing here ever records a choice.
package com.onetrust.otpublishers.headless.Public

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams
import com.onetrust.otpublishers.headless.Public.Response.OTResponse

/**
 * The context is ignored and startSDK calls onSuccess at once, before it returns, where the real
 * SDK reports after its background download; onFailure is never called.
 */
interface OTCallback {
    fun onSuccess(otSuccessResponse: OTResponse)

    fun onFailure(otErrorResponse: OTResponse)
}

@Suppress("UNUSED_PARAMETER")
class OTPublishersHeadlessSDK(context: Context) {
    /** Nothing is downloaded from [domainURL]: the start succeeds with no consent data. */
    fun startSDK(
        domainURL: String,
        domainId: String,
        languageCode: String,
        params: OTSdkParams?,
        callback: OTCallback,
    ) {
        callback.onSuccess(
            OTResponse("OneTrust", 200, "Started for $domainId ($languageCode); no consent data fetched", null)
        )
    }

    /** The consent banner: shows nothing. */
    fun setupUI(activity: AppCompatActivity, uiType: Int) {}

    /** The preference centre: shows nothing. */
    fun showPreferenceCenterUI(activity: AppCompatActivity) {}

    /** 1 consent given, 0 refused, -1 no choice recorded: here always -1. */
    fun getConsentStatusForGroupId(customGroupId: String): Int = -1
}
