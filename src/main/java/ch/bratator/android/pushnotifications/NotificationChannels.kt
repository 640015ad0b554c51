/*
 * Registers the app's two notification channels, subscriptions and messenger, with the system at
 * default importance, using localized names from resources.
 */
package ch.bratator.android.pushnotifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.content.getSystemService
import ch.bratator.android.R

object NotificationChannels {
    private fun createChannel(id: String, name: String): NotificationChannel {
        return NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT)
    }

    fun createChannels(context: Context) {
        // Without a NotificationManager nothing is registered. Registering ids that already exist
        // does not duplicate the channels.
        val notificationManager = context.getSystemService<NotificationManager>() ?: return
        val channels = arrayOf(
            createChannel("subscriptions", context.getString(R.string.push_channel_subscriptions)),
            createChannel("messenger", context.getString(R.string.push_channel_messenger)),
        )

        notificationManager.createNotificationChannels(channels.asList())
    }
}
