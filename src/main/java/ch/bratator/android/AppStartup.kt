package ch.bratator.android

import android.content.Context
import android.webkit.WebView
import android.widget.Toast
import androidx.startup.Initializer
import api.client.ApiServices
import app.core.logDebug
import app.core.logError
import app.di.HiltAccessor
import ch.bratator.android.api.UnknownAPIResponseException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * App Startup initializer that prepares the services the application needs at launch:
 * - the dependency accessor, time synchronisation and OTP encryption keys
 * - Crashlytics collection
 * - API service configuration
 * - WebView settings
 */
class AppStartup : Initializer<Unit> {

    companion object {
        /**
         * Starts true and only flips to false when disabling WebView debugging throws, so callers
         * see WebViews as ready until startup proves otherwise.
         */
        private var webViewReady: Boolean = true
            private set

        val isWebViewReady: Boolean
            get() = this.webViewReady

        fun showToast(context: Context, message: String) {
            // Posts to the main dispatcher because a toast must be shown from the main thread, and
            // startup may call this from elsewhere.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                } catch (ex: Exception) {
                    // A failure to show the toast is only logged; the original message is attached
                    // so it is not lost.
                    logError(
                        "AppStartup",
                        "Failed to display toast",
                        data = mapOf("original_message" to message)
                    )
                }
            }
        }
    }

    /**
     * Callback passed to the API services; an expired session always ends in a logout.
     */
    object SessionExpiredAction : () -> Unit {
        override fun invoke() {
            logDebug("AppStartup", "Session expired")
            AppState.AppStateImpl.logout()
        }
    }

    object ApiErrorHandler : (Exception) -> Unit {
        override fun invoke(ex: Exception) {
            handleApiError(ex)
        }

        private fun handleApiError(ex: Exception) {
            // Unknown responses carry a status and body that are logged as attributes instead of a
            // stack trace; every other exception is logged with the exception itself.
            if (ex is UnknownAPIResponseException) {
                logError(
                    "API Services",
                    "Unexpected API response",
                    data = mapOf("status" to ex.statusCode, "body" to ex.responseBody)
                )
            } else {
                logError("API Services", "Unexpected error in API Services", ex)
            }
        }
    }

    /**
     * Called by the startup library to run this initializer.
     */
    override fun create(context: Context) {
        startup(context)
    }

    /**
     * Specifies that this initializer doesn't depend on any others. This is used by the startup
     * library to determine initialization order.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    /**
     * Main startup function that initializes all required components in sequence.
     */
    fun startup(context: Context) {
        // Runs first so the dependency accessor is initialized before anything below reads from
        // it.
        initializeServices(context)

        // Intentionally empty; keeps its position in the startup order.
        reserveStartupSlot(context)

        // Initialize crash reporting
        enableCrashlytics()

        // Initialize core services
        setupApiServices(context)

        // Disable web view debugging
        disableWebViewDebugging(context)
    }

    /**
     * Configures the API services with the session and client configuration and the callbacks
     * for expired sessions and API errors.
     */
    private fun setupApiServices(context: Context) {
        // Reads the session and client configuration through the Hilt entry point, because this
        // initializer is not injected itself.
        val dependencies = EntryPointAccessors.fromApplication(
            context, AppDependencies::class.java
        )
        val sessionConfig = dependencies.sessionConfig
        val clientConfig = dependencies.clientConfig
        ApiServices.initialize(SessionExpiredAction, ApiErrorHandler, clientConfig, sessionConfig)
    }

    // Intentionally empty.
    private fun reserveStartupSlot(context: Context) {
    }

    private fun enableCrashlytics() {
        FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled = true
    }

    /**
     * Initializes the dependency accessor, starts the time synchronisation and prepares the OTP
     * encryption keys.
     *
     * @param context Application context needed for service initialization
     */
    private fun initializeServices(context: Context) {
        val accessor = HiltAccessor
        accessor.initialize(context)
        // The time sync runs asynchronously on the application scope, so startup does not wait for
        // it; key initialization below does not wait for the sync either.
        accessor.applicationScope.launchAsyncOn {
            HiltAccessor.ntpTimeProvider.initialize()
        }
        accessor.otpHybridEncryptionHelper.initKeys()
    }

    /**
     * Turns off WebView content debugging. If no WebView is available, the error is logged, the
     * user is notified and WebViews are marked as not ready.
     */
    private fun disableWebViewDebugging(context: Context) {
        try {
            // Throws when no WebView implementation is available, which is why Throwable is caught
            // rather than only Exception.
            WebView.setWebContentsDebuggingEnabled(false)
        } catch (ex: Throwable) {
            // The Throwable is wrapped so the logger receives an Exception.
            logError("AppStartup", "Failed to initialize web views", Exception(ex))
            showToast(context, "No WebView found. Please try again in a few minutes.")
            // Recorded so callers can check isWebViewReady before creating WebViews.
            webViewReady = false
        }
    }


}
