/*
 * Declares the tracking contract with empty default bodies, so an implementation overrides only
 * what it needs; both track overloads just forward to trackEvent or trackNamedEvent.
 */
package analytics.events

import app.consent.ConsentGroup
import app.consent.ConsentStatus

/**
 * An interface for analytics events.
 */
interface Analytics {
    fun trackNamedEvent(name: String, parameters: Map<String, Any?>) {}

    fun trackEvent(event: AnalyticsEvent) {}

    fun setUserId(userId: Int?) {}

    fun setUserType(isB2b: Boolean?) {}

    fun setConsent(consentMapping: Map<ConsentGroup, ConsentStatus>) {}

    fun setNotificationsEnabled(enabled: Boolean) {}

    fun track(event: AnalyticsEvent) = trackEvent(event)

    fun track(name: String, parameters: Map<String, Any?>) = trackNamedEvent(name, parameters)
}
