/*
 * Holds app-wide state as an interface with no-op default setters, plus the singleton AppStateImpl
 * that backs it with coroutine flows. Lasting values (login, connection, WebView loading,
 * foreground, badge counts, subscription tier) live in StateFlows, and one-shot events (WebView
 * URLs, WebView events, place search requests) go through SharedFlows. Setters either write a
 * StateFlow directly or launch an emit on a Main-dispatcher scope. The init block ties locale
 * changes and login transitions to the WebView URL stream, clears badge counts on logout and
 * reports login values to AppLogger.
 */
package ch.bratator.android

import android.net.Uri
import app.core.AppLogger
import app.core.AppLogger.AppProperty
import app.core.CookieStore
import app.core.LocaleManager
import app.core.urls
import ch.bratator.android.model.PlaceSearchRequest
import ch.bratator.android.model.UserTier
import ch.bratator.android.model.WebviewEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop

interface AppState {
    /**
     * Reads the current value of the observed flow, so it never suspends; AppStateImpl overrides
     * it to read the same holder directly.
     */
    fun isLoggedIn(): Boolean = observeLoggedIn().value
    fun isConnected(): Boolean = observeConnected().value

    fun getWebViewUrls(): Flow<Uri?>
    fun getWebViewEvents(): Flow<WebviewEvent>
    fun getBadgeCount(): StateFlow<Int>
    fun getPendingCount(): StateFlow<Int>
    fun getPlaceSearchRequests(): Flow<PlaceSearchRequest>
    fun getSubscription(): StateFlow<UserTier>
    /**
     * Another name for getSubscription(), with the same flow.
     */
    val userTier: StateFlow<UserTier> get() = getSubscription()

    fun observeLoggedIn(): StateFlow<Boolean>
    fun observeConnected(): StateFlow<Boolean>
    fun observeWebViewLoading(): StateFlow<Boolean>

    /** Whether the app is in the foreground (between its activity's start and stop). */
    var isForeground: Boolean
    fun foregroundFlow(): StateFlow<Boolean>

    /**
     * These defaults do nothing, so an implementation that does not override them silently drops
     * the write.
     */
    fun setBadgeCount(count: Int) {}
    fun setPendingCount(count: Int) {}
    fun setUserSubscription(subscription: UserTier) {}
    fun setConnected(connected: Boolean) {}
    fun setWebViewLoading(loading: Boolean) {}

    fun submitPlaceSearchRequest(placeSearchRequest: PlaceSearchRequest) {}
    fun submitChatsTabUrl(url: Uri) {}

    fun sendWebViewEvent(event: WebviewEvent) {}

    fun login() {}
    fun logout() {}

    object AppStateImpl : AppState {
        // --- Scope ---
        private val scope = CoroutineScope(Dispatchers.Main)

        // --- Mutable Holders ---
        private val webViewEvents = MutableSharedFlow<WebviewEvent>()

        // --- Immutable Holders ---
        private val webViewEventFlow = webViewEvents.asSharedFlow()

        // --- State Holders ---
        private val loggedIn = MutableStateFlow(CookieStore.getCookieValue("sessionid") != null)
        /**
         * The initial value is read once, when the object is first accessed: logged in if
         * CookieStore returns a value for the session cookie.
         */
        private val loggedInFlow = loggedIn.asStateFlow()

        private val foreground = MutableStateFlow(false)
        private val foregroundStateFlow = foreground.asStateFlow()

        private val connected = MutableStateFlow(false)
        private val connectedFlow = connected.asStateFlow()

        /**
         * Starts as true, so observers see a loading state until setWebViewLoading(false) is
         * called.
         */
        private val loading = MutableStateFlow(true)
        private val loadingFlow = loading.asStateFlow()

        private val placeSearchRequests = MutableSharedFlow<PlaceSearchRequest>()
        private val placeSearchRequestsFlow = placeSearchRequests.asSharedFlow()

        /**
         * A null emission tells collectors to clear the WebView URL; a Uri tells them to load it.
         */
        private val webViewUrls = MutableSharedFlow<Uri?>()
        private val webViewUrlsFlow = webViewUrls.asSharedFlow()

        private val badgeCount = MutableStateFlow(0)
        private val badgeCountFlow = badgeCount.asStateFlow()

        private val pendingCount = MutableStateFlow(0)
        private val pendingCountFlow = pendingCount.asStateFlow()

        /**
         * Starts Unauthorized whatever the login state is, until setUserSubscription is called.
         */
        private val subscription = MutableStateFlow<UserTier>(UserTier.Unauthorized)
        private val subscriptionFlow = subscription.asStateFlow()

        init {
            scope.launch {
                // drop(1) skips the first value, so only later locale changes clear the URL and,
                // when logged in, emit the idle URL again. The two emits are queued as separate
                // launches in that order.
                LocaleManager.localeFlow
                    .drop(1)
                    .collect {
                        resetWebViewUrls()
                        if (isLoggedIn()) {
                            initializeWebViewUrls()
                        }
                    }
            }
            scope.launch {
                // Records every value, including the initial one that the next collector drops.
                observeLoggedIn()
                    .collect { value ->
                        AppLogger.recordProperty(
                            property = AppProperty.LOGGED_IN,
                            value = value,
                        )
                    }
            }
            scope.launch {
                // StateFlow only emits on a change, so calling login() while already logged in
                // triggers nothing here.
                observeLoggedIn()
                    // ignore initial emit
                    .drop(1)
                    .collect { value ->
                        if (value) {
                            initializeWebViewUrls()
                        } else {
                            resetWebViewUrls()
                        }
                        // On logout, both counters go back to 0 right away, while the null URL
                        // emission is still queued.
                        if (!value) {
                            // app was logged out
                            resetBadgeCounts()
                        }
                    }
            }
        }

        private fun resetBadgeCounts() {
            badgeCount.value = 0
            pendingCount.value = 0
        }

        /**
         * Emits urls.idleUrl asynchronously. The Job is returned, but the calls shown do not keep
         * it.
         */
        private fun initializeWebViewUrls(): Job = scope.launch {
            webViewUrls.emit(urls.idleUrl)
        }

        private fun resetWebViewUrls(): Job = scope.launch {
            webViewUrls.emit(null)
        }

        /**
         * Private, so the login state changes only through login() and logout().
         */
        private fun setLoggedIn(loggedIn: Boolean) {
            this.loggedIn.value = loggedIn
        }

        override fun getWebViewUrls(): SharedFlow<Uri?> = webViewUrlsFlow
        override fun getWebViewEvents(): Flow<WebviewEvent> = webViewEventFlow
        override fun getPlaceSearchRequests(): SharedFlow<PlaceSearchRequest> = placeSearchRequestsFlow

        override fun setBadgeCount(count: Int) {
            badgeCount.value = count
        }

        override fun setPendingCount(count: Int) {
            pendingCount.value = count
        }

        /**
         * The new tier appears only after the launched coroutine runs, so reading
         * getSubscription().value right after this call may still return the old tier.
         */
        override fun setUserSubscription(subscription: UserTier) {
            scope.launch {
                this@AppStateImpl.subscription.emit(subscription)
            }
        }

        /**
         * Records the property on every call, even when the value is unchanged and no StateFlow
         * emission happens.
         */
        override fun setConnected(connected: Boolean) {
            this.connected.value = connected
            AppLogger.recordProperty(
                property = AppProperty.CONNECTED,
                value = connected,
            )
        }

        override fun setWebViewLoading(loading: Boolean) {
            loading.also { this.loading.value = loading }
        }

        /**
         * The request is lost if nothing is collecting getPlaceSearchRequests() at the moment of
         * emission.
         */
        override fun submitPlaceSearchRequest(placeSearchRequest: PlaceSearchRequest) {
            scope.launch {
                placeSearchRequests.emit(placeSearchRequest)
            }
        }

        /**
         * Uses the same stream as the login and locale handlers, so a later null or idle emission
         * from them replaces this URL.
         */
        override fun submitChatsTabUrl(url: Uri) {
            scope.launch {
                webViewUrls.emit(url)
            }
        }

        override fun sendWebViewEvent(event: WebviewEvent) {
            scope.launch {
                webViewEvents.emit(event)
            }
        }

        override fun getSubscription() = subscriptionFlow
        override fun observeLoggedIn(): StateFlow<Boolean> = loggedInFlow
        override fun observeWebViewLoading(): StateFlow<Boolean> = loadingFlow

        override fun observeConnected(): StateFlow<Boolean> = connectedFlow

        /**
         * Backed by a StateFlow, so foregroundFlow() collectors see each change made through this
         * setter.
         */
        override var isForeground: Boolean
            get() = foreground.value
            set(value) {
                foreground.value = value
            }

        override fun foregroundFlow(): StateFlow<Boolean> = foregroundStateFlow
        override fun getBadgeCount(): StateFlow<Int> = badgeCountFlow
        override fun getPendingCount(): StateFlow<Int> = pendingCountFlow

        override fun isLoggedIn(): Boolean = loggedIn.value
        override fun isConnected(): Boolean = connected.value

        override fun login() {
            setLoggedIn(true)
        }

        override fun logout() {
            setLoggedIn(false)
        }
    }
}
