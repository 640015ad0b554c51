package app.core

// Report to Crashlytics, Sentry and Datadog
fun reportCritical(tag: String, message: String, e: Exception? = null, customData: Map<String, Any?>? = null) {
    // Goes through the full log path at CRITICAL level.
    AppLogger.log(tag, message, e, customData, AppLogger.LogLevel.CRITICAL)
}

// Send a message only to Logcat and Crashlytics.
fun logCriticalError(tag: String, message: String, e: Exception? = null, customData: Map<String, Any?>? = null) {
    // Bypasses Datadog and Sentry entirely.
    AppLogger.logAndReport(tag, message, e, customData, AppLogger.LogLevel.CRITICAL)
}

fun logInfo(tag: String, message: String, data: Map<String, Any?>? = null) {
    AppLogger.log(tag, message, customData = data, level = AppLogger.LogLevel.INFO)
}

fun logWarning(tag: String, message: String, e: Exception? = null, data: Map<String, Any?>? = null) {
    // A WARN log with an exception is sent to Datadog through recordException.
    AppLogger.log(tag, message, e, customData = data, AppLogger.LogLevel.WARN)
}

// Reports an error to Crashlytics, Sentry and Datadog.
fun logError(tag: String, message: String, e: Exception? = null, data: Map<String, Any?>? = null) {
    AppLogger.log(tag, message, e, customData = data, AppLogger.LogLevel.CRITICAL)
}

// Writes to Logcat only; debug messages are not reported.
fun logDebug(tag: String, message: String) {
    android.util.Log.d(tag, message)
}
