/*
 * Sends events and user properties to Firebase Analytics and caches the user id, user type,
 * consent summary and notifications flag in fields. setFirebaseAnalytics supplies the instance and
 * replays those cached values. Until then, each setter only updates its field, and events are
 * logged but not sent. Event parameters pass through toBundle, which keeps strings, ints, floats
 * and booleans typed, turns other values into strings and drops nulls.
 */
package analytics.events

import android.os.Bundle
import app.consent.ConsentGroup
import app.consent.ConsentStatus
import app.core.logInfo
import app.coroutines.nullIfEmpty
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsTracker : Analytics, FirebaseAnalyticsListener {

    private var firebaseAnalytics: FirebaseAnalytics? = null

    private var userId: Int? = null
    private var userType: Boolean? = null
    private var consentSummary: String? = null
    private var notificationsEnabled: Boolean? = null

    override fun setConsent(consentMapping: Map<ConsentGroup, ConsentStatus>) {
        // Example: groups with codes a and b, granted and denied, give "a=1,b=0". Any status other
        // than GRANTED counts as 0. An empty map returns early and keeps the earlier summary.
        val consentSummary = consentMapping
            .entries
            .joinToString(",") { (key, value) ->
                val flag = if (value == ConsentStatus.GRANTED) 1 else 0
                "${key.code}=$flag"
            }.nullIfEmpty() ?: return

        this.consentSummary = consentSummary
        firebaseAnalytics?.setUserProperty(
            "u_consent_onetrust_005",
            consentSummary
        )
    }

    override fun setUserId(userId: Int?) {
        this.userId = userId

        // A null id clears both the Firebase user id and the login user property.
        firebaseAnalytics?.setUserId(userId?.toString())
        firebaseAnalytics?.setUserProperty("u_login_user_id_036", userId?.toString())
    }

    override fun trackNamedEvent(name: String, parameters: Map<String, Any?>) {
        logInfo(tag = "Analytics", message = "Tracking event: $name", data = parameters)

        firebaseAnalytics?.logEvent(name, parameters.toBundle())
    }

    override fun trackEvent(event: AnalyticsEvent) {
        val eventName = event.fullName()
        val params = event.params()

        logInfo(tag = "Analytics", message = "Tracking event: $eventName", data = params)

        // Events whose params are null are sent with no parameter bundle.
        firebaseAnalytics?.logEvent(eventName, params?.toBundle())
    }

    override fun setUserType(isB2b: Boolean?) {
        this.userType = isB2b

        val type = when(isB2b) {
            true -> "B2B"
            false -> "B2C"
            null -> "not logged in"
        }
        firebaseAnalytics?.setUserProperty("user_type", type)
    }

    override fun setNotificationsEnabled(enabled: Boolean) {
        this.notificationsEnabled = enabled
        firebaseAnalytics?.setUserProperty("notifications_enabled", enabled.toString())
    }

    override fun setFirebaseAnalytics(analytics: FirebaseAnalytics?) {
        this.firebaseAnalytics = analytics

        analytics?.setUserProperty("ds", "app-android")
        notificationsEnabled?.let { setNotificationsEnabled(it) }
        // Only non-null values are replayed, so a cached null user type or user id is not sent
        // again here.
        userType?.let { setUserType(it) }
        userId?.let { setUserId(it) }
        // Written directly because setConsent needs the original map, and only the joined summary
        // is kept.
        consentSummary?.let { analytics?.setUserProperty("u_consent_onetrust_005", it) }
    }

    private fun Map<String, Any?>.toBundle(): Bundle =
        Bundle().apply {
            entries.forEach { (key, value) ->
                when(value) {
                    is String -> putString(key, value)
                    is Int -> putInt(key, value)
                    is Float -> putFloat(key, value)
                    is Boolean -> putBoolean(key, value)
                    null -> {}
                    else -> putString(key, value.toString())
                }
            }
        }
}
