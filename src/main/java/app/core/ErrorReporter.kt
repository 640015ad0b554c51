package app.core

import android.content.Context

interface ErrorReporter {

    companion object ErrorReporterFactory {
        /**
         * Always reports the production environment.
         */
        private fun getEnvironment(): String {
            return "production"
        }

        /**
         * Configures the SDK and registers it with the context before building the reporter, so
         * that setup must run first.
         */
        fun create(context: Context, token: String): ErrorReporter {
            val sdkConfig = tb.e_2.a_2(token, getEnvironment(), sdkDefaultTag = "bratator-android")
                .c(lb.c_2.EU1)
                .b(false)
                .a()

            lb.b_2.d(context, sdkConfig, kd.a_2.GRANTED)
            ad.b_2.b(ad.c_2.a_2().a())

            val errorOptions = ad.a_2.a_3()
                .h("bratator-android")
                .g(false)
                .f(false)
                .e(false)
                .d(false)
                .a()

            return ErrorReporterImpl(errorOptions)
        }
    }

    /**
     * Extras may contain null values.
     */
    fun recordException(message: String, throwable: Throwable?, extras: Map<String, Any?>)

    fun setUserId(id: Int?)

    fun logError(message: String, throwable: Throwable?, extras: Map<String, Any?>)
}
