/*
 * Holds the two notification kinds the parser can produce. A null field means the payload gave no
 * usable value.
 */
package ch.bratator.android.pushnotifications

import android.net.Uri

sealed class PushNotification {
    data class MessengerNotification(
        val unreadsAsApplicant: Int,
        val unreadsAsAdvertiser: Int,
        val threadUrl: Uri?,
    ) : PushNotification()

    data class SubscriptionNotification(
        val listingPk: Int? = null,
    ) : PushNotification()
}
