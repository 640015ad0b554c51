/*
 * Turns on Firebase Analytics collection, sets the current language as a user property and hands
 * the instance to the listener, then keeps Firebase's analytics-storage consent in step with a
 * consent stream. Call start once; it returns at once while a coroutine on the given dispatcher
 * collects consent. Each emission rewrites the consent, and a granted one also stores the app
 * instance id as a user property.
 */
package analytics.events

import app.consent.ConsentChecker
import app.consent.ConsentSdk
import app.core.LocaleManager
import com.google.firebase.Firebase
import com.google.firebase.analytics.ConsentBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Initializes Firebase Analytics with the user consent status and current language.
 */
class AnalyticsInitializer(
    private val analyticsController: FirebaseAnalyticsListener,
    private val observeConsent: ConsentChecker,
    private val localeUtil: LocaleManager,
    private val coroutineDispatcher: CoroutineDispatcher,
) {
    private val scope = CoroutineScope(coroutineDispatcher)

    fun start() {
        val analytics = Firebase.analytics
        analytics.setAnalyticsCollectionEnabled(true)

        analytics.setUserProperty("u_content_language_007", localeUtil.currentLanguage)

        // The listener gets the instance before the consent coroutine launches, so it already
        // holds it when consent values start arriving.
        analyticsController.setFirebaseAnalytics(analytics)

        scope.launch {
            // Example: emissions true, false give GRANTED then DENIED for analytics storage; only
            // the true one fetches and stores the instance id.
            observeConsent.observeConsent(ConsentSdk.FIREBASE).collect { provided ->
                val consentBuilder = ConsentBuilder()
                consentBuilder.analyticsStorage = (
                    if (provided) FirebaseAnalytics.ConsentStatus.GRANTED
                    else FirebaseAnalytics.ConsentStatus.DENIED
                )
                analytics.setConsent(consentBuilder.asMap())

                if (provided) {
                    // await suspends this collector until the id task finishes, so later consent
                    // values wait; if the task fails, await throws inside collect.
                    val appInstanceId = analytics.appInstanceId.await()
                    analytics.setUserProperty("u_ga_client_id_015", appInstanceId)
                }
            }
        }
    }
}
