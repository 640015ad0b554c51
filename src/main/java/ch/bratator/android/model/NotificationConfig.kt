/*
 * Six independent notification switches with no defaults, so every flag must be given.
 */
package ch.bratator.android.model

data class NotificationConfig(
    val applicationForms: Boolean,
    val directMessages: Boolean,
    val recommendations: Boolean,
    val noteReminders: Boolean,
    val viewingConfirmations: Boolean,
    val pushNotifications: Boolean,
)
