// Stand-in for the Datadog Android SDK (com.datadoghq:dd-sdk-android-core), which no registry here
// serves. There is no Datadog intake: the SDK state is kept in memory and logs go to Logcat.
package com.datadog.android

import android.content.Context
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.privacy.TrackingConsent

enum class DatadogSite { EU1 }

object Datadog {
    @Volatile
    internal var configuration: Configuration? = null
        private set

    @Volatile
    internal var trackingConsent: TrackingConsent = TrackingConsent.PENDING
        private set

    @Volatile
    internal var userId: String? = null
        private set

    @JvmStatic
    fun initialize(context: Context, configuration: Configuration, trackingConsent: TrackingConsent) {
        this.configuration = configuration
        this.trackingConsent = trackingConsent
    }

    @JvmStatic
    fun isInitialized(): Boolean = configuration != null

    @JvmStatic
    fun setUserInfo(id: String? = null) {
        userId = id
    }
}
