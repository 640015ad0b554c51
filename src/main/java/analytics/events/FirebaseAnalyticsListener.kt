package analytics.events

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Receives the Firebase Analytics instance once it is available, so that values
 * stored before then can be applied and data can be tracked.
 */
interface FirebaseAnalyticsListener {
    /**
     * Null is allowed and leaves no instance to send to.
     */
    fun setFirebaseAnalytics(analytics: FirebaseAnalytics?)
}
