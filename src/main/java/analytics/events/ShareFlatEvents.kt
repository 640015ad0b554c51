/*
 * ShareFlat events: three parameterless singletons plus a completion class that records the share
 * target.
 */
package analytics.events

object ShareFlatEvents : EventGroup("ShareFlat") {

    object ShareFlatStartedEvent : AnalyticsEvent(this, "Started")

    object ShareFlatNeverShowAgainEvent : AnalyticsEvent(this, "NeverShowAgain")

    object ShareFlatShareCollectionEvent : AnalyticsEvent(this, "ShareCollection")

    class ShareFlatCompletedEvent(private val shareTarget: String?) : AnalyticsEvent(this, "Completed") {

        /**
         * The target may be null; the map keeps the null, which prints as ShareTarget = null.
         */
        override fun params(): Map<String, String?> =
            mapOf("ShareTarget" to shareTarget)
    }
}
