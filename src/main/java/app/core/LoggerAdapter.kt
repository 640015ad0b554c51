/*
 * Forwards ErrorReporter calls to a Datadog Logger: recorded exceptions are logged at warning
 * level, errors at error level, and the user id is passed to Datadog as a string.
 */
package app.core

import com.datadog.android.Datadog
import com.datadog.android.log.Logger

internal class LoggerAdapter(private val logger: Logger) : ErrorReporter {
    override fun recordException(message: String, throwable: Throwable?, attributes: Map<String, Any?>) {
        logger.w(message, throwable, attributes)
    }

    override fun setUserId(userId: Int?) {
        Datadog.setUserInfo(userId?.toString())
    }

    override fun logError(message: String, throwable: Throwable?, attributes: Map<String, Any?>) {
        logger.e(message, throwable, attributes)
    }
}
