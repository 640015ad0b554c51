package results

import app.core.NavigationResult

/** Handed back when the notification settings were saved, so the screen below confirms it. */
object NotificationSettingsSavedResult : NavigationResult
