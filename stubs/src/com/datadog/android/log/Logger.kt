// Stand-in for the Datadog Android SDK's logs feature (com.datadoghq:dd-sdk-android-logs, not served
// here). Logs are written to Logcat under the logger's name, with the user id and attributes, while
// the logs feature is enabled and Datadog is initialized.
package com.datadog.android.log

import android.util.Log
import com.datadog.android.Datadog
import com.datadog.android.privacy.TrackingConsent

class LogsConfiguration internal constructor() {
    class Builder {
        fun build(): LogsConfiguration = LogsConfiguration()
    }
}

object Logs {
    @Volatile
    internal var enabled = false
        private set

    @JvmStatic
    fun enable(logsConfiguration: LogsConfiguration) {
        enabled = true
    }
}

class Logger internal constructor(private val name: String) {

    fun w(message: String, throwable: Throwable? = null, attributes: Map<String, Any?> = emptyMap()) =
        send(Log.WARN, message, throwable, attributes)

    fun e(message: String, throwable: Throwable? = null, attributes: Map<String, Any?> = emptyMap()) =
        send(Log.ERROR, message, throwable, attributes)

    private fun send(priority: Int, message: String, throwable: Throwable?, attributes: Map<String, Any?>) {
        if (!Logs.enabled || !Datadog.isInitialized() || Datadog.trackingConsent != TrackingConsent.GRANTED) return
        val line = buildString {
            append(message)
            Datadog.userId?.let { append(" usr.id=").append(it) }
            attributes.forEach { (key, value) -> append(' ').append(key).append('=').append(value) }
            throwable?.let { append('\n').append(Log.getStackTraceString(it)) }
        }
        Log.println(priority, name, line)
    }

    class Builder {
        private var name = "android"
        private var networkInfoEnabled = false
        private var logcatLogsEnabled = false
        private var bundleWithTraceEnabled = true
        private var bundleWithRumEnabled = true

        fun setName(name: String): Builder = apply { this.name = name }

        fun setNetworkInfoEnabled(enabled: Boolean): Builder = apply { networkInfoEnabled = enabled }

        fun setLogcatLogsEnabled(enabled: Boolean): Builder = apply { logcatLogsEnabled = enabled }

        fun setBundleWithTraceEnabled(enabled: Boolean): Builder = apply { bundleWithTraceEnabled = enabled }

        fun setBundleWithRumEnabled(enabled: Boolean): Builder = apply { bundleWithRumEnabled = enabled }

        /**
         * Only the name reaches the Logger; the Logcat, network-info, trace and RUM flags are
         * ignored. In the real SDK, leaving setLogcatLogsEnabled off keeps logs out of Logcat, but
         * this stub always writes there.
         */
        fun build(): Logger = Logger(name)
    }
}
