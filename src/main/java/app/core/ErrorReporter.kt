/*
 * Declares the error-reporting contract and a factory that sets up the Datadog SDK and wraps a
 * configured logger in a LoggerAdapter. create initializes the SDK, enables logs and then builds
 * the logger, so it must run before anything is reported. Crash reports are off and tracking
 * consent is granted from the start.
 */
package app.core

import android.content.Context
import com.datadog.android.Datadog
import com.datadog.android.DatadogSite
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.log.Logger
import com.datadog.android.log.Logs
import com.datadog.android.log.LogsConfiguration
import com.datadog.android.privacy.TrackingConsent

interface ErrorReporter {

    companion object ErrorReporterFactory {
        private fun getEnvironment(): String {
            return "production"
        }

        fun create(context: Context, token: String): ErrorReporter {
            val sdkConfig = Configuration.Builder(token, getEnvironment(), service = "bratator-android")
                .useSite(DatadogSite.EU1)
                .setCrashReportsEnabled(false)
                .build()

            Datadog.initialize(context, sdkConfig, TrackingConsent.GRANTED)
            Logs.enable(LogsConfiguration.Builder().build())

            // Network info, logcat echo and trace and RUM bundling are turned off, so entries
            // carry only what callers pass in.
            val errorOptions = Logger.Builder()
                .setName("bratator-android")
                .setNetworkInfoEnabled(false)
                .setLogcatLogsEnabled(false)
                .setBundleWithTraceEnabled(false)
                .setBundleWithRumEnabled(false)
                .build()

            return LoggerAdapter(errorOptions)
        }
    }

    fun recordException(message: String, throwable: Throwable?, extras: Map<String, Any?>)

    fun setUserId(id: Int?)

    fun logError(message: String, throwable: Throwable?, extras: Map<String, Any?>)
}
