package ch.bratator.android

import android.content.pm.PackageManager
import analytics.events.AnalyticsInitializer
import app.core.AppLogger
import app.core.DeviceIdHelper
import app.core.ErrorReporter
import app.core.NetworkMonitor
import app.core.Preferences
import app.core.logError
import app.coroutines.ClientTokens
import app.remoteconfig.RemoteConfigSetup
import app.remoteconfig.RemoteFlags
import app.rules.DataRuleInstaller
import app.rules.DataRuleRegistry
import app.sources.SourceFlows
import ch.bratator.android.pushnotifications.NotificationChannels
import coil.ImageLoader
import coil.ImageLoaderFactory
import io.sentry.android.core.performance.AppStartMetrics
import java.util.Locale

/**
 * Application class that initializes app-wide services and provides the image loader.
 */
class BratatorApplication : InjectableApplication(), ImageLoaderFactory {

    lateinit var migrations: Migrations
    lateinit var networkMonitor: NetworkMonitor
    // Bootstrap for data-layer rules and their registry
    lateinit var dataRulesBootstrap: DataRuleInstaller
    lateinit var dataRuleRegistry: DataRuleRegistry
    lateinit var analyticsInitializer: AnalyticsInitializer
    lateinit var featureFlagsInitializer: RemoteConfigSetup
    lateinit var featureFlags: RemoteFlags
    lateinit var clientConfig: SourceFlows

    // Data management components
    lateinit var appLogger: DeviceIdHelper
    lateinit var appState: Preferences
    lateinit var maintenance: Maintenance

    /**
     * Overwrites a private Compose constant by reflection; if the class or field is not found, the
     * error is logged and the default padding stays.
     */
    private fun patchTabPadding() {
        try {
            // Set the BottomNavigationItemHorizontalPadding constant to 4 dp
            val bottomNavigationItemHorizontalPaddingField =
                Class.forName("androidx.compose.material.BottomNavigationKt").getDeclaredField(
                    "BottomNavigationItemHorizontalPadding"
                )
            bottomNavigationItemHorizontalPaddingField.setAccessible(true)
            // The value is a Float, so 4.0f here means 4 dp as stored by the constant.
            bottomNavigationItemHorizontalPaddingField.set(this, 4.0f)
        } catch (e: Exception) {
            logError("BratatorApplication", "Failed to rewrite tab padding", e)
        }
    }

    /**
     * Gets the current WebView version installed on the device.
     */
    private fun getWebViewVersion(): String? {
        return try {
            // A missing WebView package gives null, which is then recorded as the WebView version.
            packageManager.getPackageInfo("com.google.android.webview", 0)?.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * Sets up the remote error logger when the feature flag enables it.
     */
    private fun initializeErrorReporting() {
        // Nothing is set up unless the feature flag is on, so this must run after the flags are
        // configured in onCreate.
        if (featureFlags.isDatadogEnabled()) {
            val clientToken = ClientTokens.clientToken("YOUR_CLIENT_TOKEN")
            // Only set the logger if we have a valid token
            if (clientToken != null) {
                AppLogger.setDatadogLogger(ErrorReporter.create(this, clientToken))
            }
        }
    }

    /**
     * Records build and device properties with the logger.
     */
    private fun configureAppInfo() {
        val logger = AppLogger

        // Set basic app properties
        logger.recordProperty(AppLogger.AppProperty.BUILD_TYPE, "release")
        // The build type and version are fixed values, not read from the package.
        logger.recordProperty(AppLogger.AppProperty.APP_VERSION, "4.25.6.10164")
        logger.recordProperty(AppLogger.AppProperty.DEVICE_LOCALE, Locale.getDefault())
        logger.recordProperty(AppLogger.AppProperty.WEBVIEW_VERSION, getWebViewVersion())
    }

    /**
     * Creates the image loader, using the HTTP client from the client configuration.
     */
    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this)
            .okHttpClient { clientConfig.primaryFlow() }
            .build()
    }

    /**
     * Main application initialization method. This is called when the application is starting up.
     */
    override fun onCreate() {
        // Marks the start of application creation for Sentry startup metrics; must come before
        // super.onCreate so that work is included.
        AppStartMetrics.onApplicationCreate(this)
        // The lateinit fields below are only usable after this call, which performs the injection.
        super.onCreate()

        NotificationChannels.createChannels(this)

        // Configure app information and logging
        configureAppInfo()

        // Initialize analytics
        analyticsInitializer.start()

        // Set up feature flags/remote config
        featureFlagsInitializer.configure()

        // Error reporting initialization
        initializeErrorReporting()

        // Start network monitor
        networkMonitor.start()

        // Start the cache and data cleanup
        maintenance.startCleanUp()

        // Perform any cross-version migrations
        migrations.migrate()

        // Register all data-oriented rules, then start rule engines
        dataRulesBootstrap.registerAll(dataRuleRegistry)
        // Rules must all be registered before the registry starts.
        dataRuleRegistry.start()

        patchTabPadding()
        // Marks the end of application creation; anything added after it is not measured.
        AppStartMetrics.onApplicationPostCreate(this)
    }
}
