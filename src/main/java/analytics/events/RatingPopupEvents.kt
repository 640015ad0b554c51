/*
 * Parameterless RatingPopup events: one for when the popup is shown, and one for each response,
 * namely agree, later, never or cancel.
 */
package analytics.events

object RatingPopupEvents : EventGroup("RatingPopup") {

    object RatingPopupShowEvent : AnalyticsEvent(this, "Show")

    object RatingPopupAgreeEvent : AnalyticsEvent(this, "Agree")

    object RatingPopupLaterEvent : AnalyticsEvent(this, "Later")

    object RatingPopupNeverEvent : AnalyticsEvent(this, "Never")

    object RatingPopupCancelEvent : AnalyticsEvent(this, "Cancel")
}
