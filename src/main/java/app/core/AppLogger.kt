/*
 * Sends each log call to some mix of Logcat, a Datadog `ErrorReporter`, Sentry and Crashlytics,
 * with the mix set by the entry point and the level. `log` is the main path: Datadog gets WARN and
 * CRITICAL, Sentry gets a breadcrumb and Crashlytics a log line, and CRITICAL calls also become a
 * Sentry event or exception plus a Crashlytics non-fatal. `logAndReport` skips Datadog and Sentry:
 * it writes to Logcat and Crashlytics only. The Datadog reporter is shared state that stays null
 * until `setDatadogLogger` runs, and Datadog calls before that are dropped.
 */
package app.core

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.protocol.Message
import io.sentry.protocol.User

/**
 * Centralizes logging calls.
 */
object AppLogger {

    enum class LogLevel {
        INFO, WARN, CRITICAL
    }

    enum class AppProperty {
        BUILD_TYPE, APP_VERSION, DEVICE_LOCALE, CONNECTED, LOGGED_IN, WEBVIEW_VERSION
    }

    /**
     * Every use goes through a safe call, so logs sent before `setDatadogLogger` runs reach no
     * Datadog output.
     */
    private var datadogLogger: ErrorReporter? = null

    /**
     * Invoked with an error description for [LogLevel.CRITICAL] logs that carry an exception.
     */
    private var crashCallback: ((errorDescription: String) -> Unit)? = null

    /**
     * Builds an ERROR-level event whose logger is the tag. Null custom values become the string
     * "null", so `mapOf("id" to null)` gives the extra id="null".
     */
    private fun buildErrorEvent(tag: String, message: String, customData: Map<String, Any?>?) = SentryEvent().apply {
        level = SentryLevel.ERROR
        this.message = Message().apply {
            setMessage(message)
        }
        setLogger(tag)
        customData?.forEach { (key, value) ->
            setExtra(key, value ?: "null")
        }
    }

    private fun captureMessage(tag: String, message: String, customData: Map<String, Any?>?) {
        Sentry.captureEvent(
            buildErrorEvent(tag, message, customData)
        )
    }

    private fun captureException(e: Exception) {
        Sentry.captureException(e)
    }

    private fun logCrashlytics(tag: String, message: String, customData: Map<String, Any?>?) {
        // For tag "Auth", message "failed" and data {code=401}, this writes "Auth: failed (code:
        // 401)". An empty map still appends " ()", but null data adds nothing.
        FirebaseCrashlytics.getInstance().log(
            "$tag: $message" + if (customData != null) {
                " (${customData.entries.joinToString(", ") { (key, value) -> "$key: $value" }})"
            } else {
                ""
            }
        )
    }

    private fun logToDatadog(tag: String, message: String, e: Exception?, customData: Map<String, Any?>?, level: LogLevel) {
        val newMessage = "$tag: $message"
        val newCustomData = customData ?: emptyMap()
        // Both reporter calls get the message with the tag in front. Null data becomes an empty
        // map.
        when (level) {
            // INFO logs are not sent to Datadog.
            LogLevel.WARN -> datadogLogger?.recordException(newMessage, e, newCustomData)
            LogLevel.CRITICAL -> datadogLogger?.logError(newMessage, e, newCustomData)
            else -> {}
        }
    }

    private fun logToSentry(tag: String, message: String, e: Exception?, customData: Map<String, Any?>?, level: LogLevel) {
        Sentry.addBreadcrumb(
            when (level) {
                LogLevel.CRITICAL, LogLevel.WARN -> Breadcrumb.error(message)
                LogLevel.INFO -> Breadcrumb.info(message)
            }.apply {
                setCategory(tag)
                e?.let { setData("exception", it.toString()) }
                customData?.forEach { (key, data) ->
                    setData(key, data ?: "null")
                }
            }
        )
    }

    private fun recordCrash(e: Exception) {
        FirebaseCrashlytics.getInstance().apply {
            recordException(e)
            // Each recorded exception also sets the device ID as a Crashlytics custom key.
            setCustomKey("DEVICE_ID", DeviceIdHelper.getDeviceId())
        }
    }

    /**
     * Writes to Logcat no matter what `isVerbose` returns, and never reaches Sentry or Datadog. A
     * CRITICAL call with no exception records a new `Exception(message)`, so Crashlytics still
     * gets a non-fatal, with a stack trace from this call.
     */
    fun logAndReport(tag: String, message: String, e: Exception?, customData: Map<String, Any?>?, level: LogLevel) {
        logToLogcat(tag, message, e, customData, level)
        logCrashlytics(tag, message, customData)
        if (level == LogLevel.CRITICAL) {
            recordCrash(e ?: Exception(message))
        }
    }

    /**
     * These fixed values decide the branches in `log`: reporting always runs there, and the Logcat
     * branch is skipped.
     */
    private fun isReportingEnabled() = true

    private fun isVerbose() = false

    private fun logToLogcat(tag: String, message: String, e: Exception?, customData: Map<String, Any?>?, level: LogLevel) {
        // For "Saved" with {id=3, name=null}, this gives "Saved\t(id=3, name=null)". Both null and
        // empty data leave the message unchanged.
        val consoleMessage = buildString {
            append(message)
            if (customData != null && customData.isNotEmpty()) {
                append("\t(${customData.entries.joinToString(", ") { (key, value) -> "$key=${value ?: "null"}" }})")
            }
        }
        when (level) {
            LogLevel.CRITICAL -> SentryLogcatAdapter.e(tag, consoleMessage, e)
            LogLevel.WARN -> SentryLogcatAdapter.w(tag, consoleMessage, e)
            else -> Log.i(tag, consoleMessage, e)
        }
    }

    /**
     * Nulls are dropped and the cause's message is kept only when it differs. For tag "Net",
     * message "load failed", and exception and cause both saying "timeout", the result is "Net:
     * load failed, timeout".
     */
    private fun describeError(e: Exception, tag: String, message: String): String {
        return listOfNotNull(
            "$tag: $message",
            e.localizedMessage,
            e.cause?.localizedMessage
                ?.takeIf { it != e.localizedMessage },
        ).joinToString(", ")
    }

    /**
     * Sends a log to Logcat, Datadog, Sentry and Crashlytics depending on the level.
     */
    fun log(tag: String, message: String, e: Exception? = null, customData: Map<String, Any?>? = null, level: LogLevel = LogLevel.INFO) {
        if (isVerbose()) {
            logToLogcat(tag, message, e, customData, level)
        }
        logToDatadog(tag, message, e, customData, level)
        if (isReportingEnabled()) {
            logToSentry(tag, message, e, customData, level)
            logCrashlytics(tag, message, customData)
            // This second Crashlytics line carries the exception text. It has no custom data
            // because the line above already logged it.
            if (e != null) {
                logCrashlytics(tag, message = describeError(e, tag, message), customData = null)
            }
            // Without an exception, a CRITICAL call becomes a Sentry error event built from the
            // message and data. Crashlytics then records no non-fatal, which differs from
            // `logAndReport`.
            if (level == LogLevel.CRITICAL) {
                if (e != null) {
                    captureException(e)
                    recordCrash(e)
                } else {
                    captureMessage(tag, message, customData)
                }
            }
        }
        // This check sits outside `isReportingEnabled`, so the callback does not depend on the
        // reporting flag.
        if (e != null && level == LogLevel.CRITICAL) {
            crashCallback?.invoke(describeError(e, tag, message))
        }
    }

    /**
     * Sets the Datadog logger.
     */
    fun setDatadogLogger(datadogLogger: ErrorReporter) {
        this.datadogLogger = datadogLogger
    }

    /**
     * Logs a property change and, if reporting is enabled, records it in Sentry and Crashlytics.
     */
    fun recordProperty(property: AppProperty, value: Any?) {
        // Goes through `log` at INFO under tag "Console", so the change reaches the Sentry
        // breadcrumbs and the Crashlytics log but not Datadog.
        log("Console", "Property $property set", customData = mapOf("value" to value))
        if (isReportingEnabled()) {
            // Keys use the enum name, for example "LOGGED_IN". A null value is stored as the
            // string "null".
            Sentry.setTag(property.name, value.toString())
            FirebaseCrashlytics.getInstance().setCustomKey(property.name, value.toString())
        }
    }

    /**
     * Use to set user id. Goes to Sentry & Crashlytics, and to Datadog.
     */
    fun setUserId(userId: Int?) {
        // A null ID clears the Sentry user's id, but Crashlytics is only updated when there is an
        // ID. Datadog gets the raw `Int?` even when reporting is off.
        val userIdString = userId?.let { "$it" }
        if (isReportingEnabled()) {
            Sentry.setUser(
                User().apply {
                    id = userIdString
                }
            )
            if (userIdString != null) {
                FirebaseCrashlytics.getInstance().setUserId(userIdString)
            }
        }
        datadogLogger?.setUserId(userId)
    }
}
