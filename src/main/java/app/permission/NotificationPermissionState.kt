/*
 * Names four states for the notification permission flow, with no behavior of their own.
 */
package app.permission

enum class NotificationPermissionState {
    NONE, REQUEST, RATIONALE, DENIED_ALERT
}
