// Stand-in for the Datadog Android SDK's configuration (dd-sdk-android-core, not served here).
package com.datadog.android.core.configuration

import com.datadog.android.DatadogSite

class Configuration internal constructor(
    val clientToken: String,
    val env: String,
    val service: String?,
    val site: DatadogSite?,
    val crashReportsEnabled: Boolean,
) {
    class Builder(
        private val clientToken: String,
        private val env: String,
        private val variant: String = "",
        private val service: String? = null,
    ) {
        private var site: DatadogSite? = null
        private var crashReportsEnabled = true

        fun useSite(site: DatadogSite): Builder = apply { this.site = site }

        fun setCrashReportsEnabled(enabled: Boolean): Builder = apply { crashReportsEnabled = enabled }

        /**
         * variant is dropped, and an unset site stays null where the SDK defaults to US1.
         */
        fun build(): Configuration = Configuration(clientToken, env, service, site, crashReportsEnabled)
    }
}
