/*
 * Events of the ApplyForFlat group: three parameterless singletons and one confirmation event that
 * records whether the custom contact message was checked.
 */
package analytics.events

object ApplyForFlatEvents : EventGroup("ApplyForFlat") {

    object ApplyForFlatStartedEvent : AnalyticsEvent(this, "Started")

    object ApplyForFlatCustomMessageDisabledEvent : AnalyticsEvent(this, "DisableCustomMessage")

    object ApplyForFlatCustomMessageEnabledEvent : AnalyticsEvent(this, "EnableCustomMessage")

    class ApplyForFlatConfirmedEvent(
        private val contactFormCustomMessageChecked: Boolean
    ) : AnalyticsEvent(this, "Confirmed") {

        /**
         * Each instance carries one Boolean, so two confirmations are equal only when their flags
         * match.
         */
        override fun params(): Map<String, Boolean> =
            mapOf("ContactFormCustomMessage" to contactFormCustomMessageChecked)
    }
}
