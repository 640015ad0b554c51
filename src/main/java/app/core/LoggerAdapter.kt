package app.core

import ad.Logger
import lb.setUserInfo

internal class LoggerAdapter(private val logger: Logger) : ErrorReporter {
    override fun recordException(message: String, throwable: Throwable?, attributes: Map<String, Any?>) {
        logger.logException(message, throwable, attributes)
    }

    /**
     * A null id is passed on as null, not as the string "null".
     */
    override fun setUserId(userId: Int?) {
        setUserInfo(userId?.toString())
    }

    override fun logError(message: String, throwable: Throwable?, attributes: Map<String, Any?>) {
        logger.logError(message, throwable, attributes)
    }
}
