/*
 * Hosts the app's Compose UI. It holds the splash screen until the map has loaded or a one-second
 * wait ends, builds the search map and navigation, and routes incoming intents (push payloads,
 * data URLs, notification-settings category) to their handlers. During creation it starts consent,
 * forwards consent changes to analytics, then checks for a forced update before possibly showing a
 * rating dialog. The intent handlers and the rating check share the intentHandled flag, so a
 * launch that came from an intent gets no rating prompt. Pausing flushes cookies and stopping asks
 * the map to reduce its memory use.
 */
package ch.bratator.android

import android.app.Notification
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import analytics.events.Analytics
import ch.bratator.android.pushnotifications.PushNotificationHandler
import ch.bratator.android.pushnotifications.extractPayload
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import app.consent.ConsentManagement
import app.core.AppRatingHelper
import app.core.AppStateLifecycleObserver
import app.core.CookieStore
import app.core.BratatorUrlsHandler
import app.core.ForceUpdateHelper
import app.core.InfoAlertHelper
import app.core.NavigationHelper
import app.core.NavigationResultHost
import app.core.Preferences
import app.core.ScreenName
import app.core.logCriticalError
import app.core.logInfo
import javax.inject.Inject
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.measureTime
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import app.legal.ui.PrivacyUpdateMessage
import app.map.ResultsViewMode
import app.navigation.AppNavigationV
import app.navigation.ForceUpdateNavigationRequest
import app.navigation.NotificationSettingsNavigationRequest
import app.navigation.Tab
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import app.permission.PermissionHost
import search.SearchMapView
import app.coroutines.LocalSessionListener as LocalSessionProvider
import app.coroutines.LocalSettingsProvider
import app.coroutines.LocalTrackingListener as LocalTrackingProvider
import app.coroutines.LocalAppState as LocalWebViewStateProvider
import kotlinx.coroutines.Dispatchers

class MainActivity : InjectableActivity() {

    @Inject
    lateinit var appRatingHelper: AppRatingHelper

    @Inject
    lateinit var forceUpdateHelper: ForceUpdateHelper

    @Inject
    lateinit var appPreferences: Preferences

    @Inject
    lateinit var appSessionMonitor: AppStateLifecycleObserver

    @Inject
    lateinit var pushNotificationHandler: PushNotificationHandler

    @Inject
    lateinit var bratatorUrlsHandler: BratatorUrlsHandler

    @Inject
    lateinit var appState: AppState

    @Inject
    lateinit var navigationHelper: NavigationResultHost

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var infoAlertHelper: InfoAlertHelper

    @Inject
    lateinit var consentManagement: ConsentManagement

    @Inject
    lateinit var coroutineDispatcher: CoroutineDispatcher

    private lateinit var searchMapView: SearchMapView

    /**
     * Read by the splash screen's keep condition; while false the splash stays, and it becomes
     * true once the optional map load has finished or timed out.
     */
    private var mapLoaded = false

    // set once an incoming intent has been handled; the rating dialog is skipped then
    private var intentHandled = false

    /**
     * When the status is anything but SUCCESS, the library is asked to make the services
     * available; the result is not awaited and startup continues either way.
     */
    private fun checkPlayServices() {
        val gpa = GoogleApiAvailability.getInstance()
        if (gpa.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
            gpa.makeGooglePlayServicesAvailable(this)
        }
    }

    private fun handleDataIntent(intent: Intent) {
        intent.data?.let {
            bratatorUrlsHandler.handleUrl(it)
            intentHandled = true
        }
    }

    /**
     * All three handlers run on every intent, so a single intent can trigger more than one of
     * them.
     */
    private fun handleIntent(intent: Intent) {
        handlePushIntent(intent)
        handleDataIntent(intent)
        handleNotificationSettingsIntent(intent)
    }

    /**
     * The notification-settings request is sent only after the settings tab has been requested and
     * awaitEntryPoint has returned for the user account screen.
     */
    private fun handleNotificationSettingsIntent(intent: Intent) {
        if (intent.hasCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)) {
            lifecycleScope.launch {
                intentHandled = true
                navigationHelper.submitRequest(Tab.SettingsTab)
                navigationHelper.awaitEntryPoint(ScreenName.UserAccountScreen)
                navigationHelper.sendRequest(NotificationSettingsNavigationRequest)
            }
        }
    }

    private fun handlePushIntent(intent: Intent) {
        intent.extractPayload()
            ?.let {
                pushNotificationHandler.handleOpened(it)
                intentHandled = true
            }
    }

    /**
     * startedAt is how long the force-update check took. For example, 3s gives a further 5s wait,
     * so the dialog comes about 8s after the check began; 10s gives a negative duration, which
     * delay treats as no wait; 12s or more skips the dialog.
     */
    private suspend fun showRatingDialogIfNeeded(startedAt: Duration) {
        if (startedAt >= RATING_CUTOFF) return
        if (!appRatingHelper.shouldShowRatingDialog()) return
        if (intentHandled) return
        delay(RATING_WAIT - startedAt)
        // The caller runs on coroutineDispatcher, so the dialog is shown in a fresh coroutine on
        // lifecycleScope's default dispatcher.
        lifecycleScope.launch {
            appRatingHelper.showRatingDialog(this@MainActivity)
        }
    }

    /**
     * The splash screen is installed before super.onCreate, and each early finish() returns
     * immediately so none of the later setup runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Keep splash screen until start up
        installSplashScreen().setKeepOnScreenCondition {
            !mapLoaded
        }
        super.onCreate(savedInstanceState)
        if (!AppStartup.isWebViewReady) {
            logInfo("MainActivity", "Closing activity as startup is not possible")
            finish()
            return
        }

        consentManagement.startConsent(this)
        // Collects on IO for as long as lifecycleScope lives, passing each consent emission to
        // analytics.
        lifecycleScope.launch(Dispatchers.IO) {
            consentManagement.categoryConsent.collect {
                analytics.setConsent(it)
            }
        }
        checkPlayServices()
        // Any Throwable from building the map is logged, shown as a toast and ends the activity,
        // because the content below cannot be built without it.
        try {
            searchMapView = SearchMapView(this, lifecycleScope)
        } catch (e: Throwable) {
            logCriticalError("MainActivity", "Failed to load Mapbox", Exception("Failed to load Mapbox", e))
            AppStartup.showToast(this, "Unsupported device. Please install different APK.")
            finish()
            return
        }
        // Removed again in onDestroy.
        lifecycle.addObserver(appSessionMonitor)
        // Lets the content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            LaunchedEffect(Unit) {
                if (appPreferences.listMode == ResultsViewMode.MAP) {
                    // The splash waits at most one second for the map. A slower load ends the wait
                    // with null, and mapLoaded is still set below.
                    withTimeoutOrNull(MAP_LOAD_DELAY) {
                        searchMapView.requestLoad()
                    }
                }
                mapLoaded = true
            }
            // navigationHelper is cast to NavigationHelper to supply the session local.
            CompositionLocalProvider(
                LocalSessionProvider provides navigationHelper as NavigationHelper,
                LocalSettingsProvider provides infoAlertHelper,
                LocalTrackingProvider provides analytics,
                LocalWebViewStateProvider provides appState
            ) {
                AppNavigationV(
                    searchMap = searchMapView,
                )
            }
            PermissionHost()
            PrivacyUpdateMessage()

            // Runs once per composition of the content; the intent is handled only on a fresh
            // start, not when the activity is recreated. Later intents arrive through onNewIntent.
            LaunchedEffect(Unit) {
                // This is called when user opens the app (not from the background)
                if (savedInstanceState == null) handleIntent(intent)
            }
        }
        // Only loadAlert and hasAlert are timed. When an alert exists, the force-update request is
        // sent and the coroutine returns, so the rating dialog is skipped.
        lifecycleScope.launch(coroutineDispatcher) {
            val startedAt = measureTime {
                forceUpdateHelper.loadAlert()
                if (forceUpdateHelper.hasAlert()) {
                    navigationHelper.sendRequest(ForceUpdateNavigationRequest)
                    return@launch
                }
            }
            showRatingDialogIfNeeded(startedAt)
        }
        logInfo("MainActivity", "onCreate done")
    }

    /**
     * Also reached after an early finish() in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        consentManagement.unregisterConsentReceiver(this)
        lifecycle.removeObserver(appSessionMonitor)
    }

    /**
     * Incoming intents are handled here while the activity is running; the activity's own intent
     * is left unchanged.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        logInfo("MainActivity", "New intent received", mapOf("intent" to intent))
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        logInfo("MainActivity", "onPause")
        // The cookie flush is launched rather than run inline, so onPause does not wait for it.
        lifecycleScope.launch(coroutineDispatcher) {
            CookieStore.flush()
        }
    }

    override fun onResume() {
        super.onResume()
        logInfo("MainActivity", "onResume")
    }

    /**
     * The map is not visible while the activity is stopped, so it is asked to shrink its memory
     * use.
     */
    override fun onStop() {
        super.onStop()
        searchMapView.getMapboxMap().reduceMemoryUse()
    }

    companion object {
        /**
         * The splash waits for the map for at most 1s; the rating dialog aims for 8s after startup
         * and is dropped if the force-update check took 12s or more.
         */
        private val MAP_LOAD_DELAY = 1.seconds
        private val RATING_WAIT = 8.seconds
        private val RATING_CUTOFF = RATING_WAIT + 4.seconds
    }
}
