/*
 * Two parameterless NotificationSettings events, one for opening the settings and one for saving
 * them.
 */
package analytics.events

object NotificationSettingsEvents : EventGroup("NotificationSettings") {

    object NotificationSettingsOpenedEvent : AnalyticsEvent(this, "Opened")

    object NotificationSettingsSavedEvent : AnalyticsEvent(this, "Saved")
}
