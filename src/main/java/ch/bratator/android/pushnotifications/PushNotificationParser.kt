/*
 * Turns a push payload map into a PushNotification, choosing the kind from notification_type and
 * returning null for any other or missing type. Messenger payloads yield unread counts and, from
 * messenger_path, a web URL for the thread. That URL is built from the base URL, the current
 * language and language-specific path sections. Subscription payloads carry only an optional
 * listing_pk.
 */
package ch.bratator.android.pushnotifications

import android.net.Uri
import app.core.BaseUrlProvider
import app.core.LocaleManager
import app.coroutines.toIntValue

class PushNotificationParser(private val localeUtil: LocaleManager) {
    fun parse(payload: Map<String, String>): PushNotification? {
        return when (payload["notification_type"]) {
            "messenger_notifications" -> parseMessengerNotification(payload)
            "subscriptions" -> parseSubscriptionNotification(payload)
            else -> null
        }
    }

    private fun parseMessengerNotification(payload: Map<String, String>): PushNotification {
        // A missing or non-integer count becomes 0; for example, "abc" and an absent key both give
        // 0.
        val unreadsAsApplicant = payload["unreads_as_applicant"]?.toIntOrNull() ?: 0
        val unreadsAsAdvertiser = payload["unreads_as_advertiser"]?.toIntOrNull() ?: 0
        val messengerPath = payload["messenger_path"]
        // A missing messenger_path, or one that buildMessengerUrl rejects, leaves threadUrl null.
        val threadUrl = messengerPath?.let(::buildMessengerUrl)

        return PushNotification.MessengerNotification(
            unreadsAsApplicant = unreadsAsApplicant,
            unreadsAsAdvertiser = unreadsAsAdvertiser,
            threadUrl = threadUrl,
        )
    }

    // The messenger path has the form "<recipient>[.<id>[.<threadId>]]".
    private fun buildMessengerUrl(messengerPath: String): Uri? {
        val language = localeUtil.currentLanguage
        val parts = messengerPath.split(".")
        // Only "applicant" or "advertiser" is accepted as the first dot-separated part. Anything
        // else, including an empty path, yields no URL.
        val recipient = when (parts.firstOrNull()) {
            "applicant" -> Recipient.APPLICANT
            "advertiser" -> Recipient.ADVERTISER
            else -> return null
        }

        val builder = StringBuilder()
        builder.append("${BaseUrlProvider.getBaseUrl()}/$language/")

        // Only German gets German sections; every other language falls back to the English ones.
        val section = if (language == "de") {
            when (recipient) {
                Recipient.APPLICANT -> "meine/bewerbung/"
                Recipient.ADVERTISER -> "meine/wohnung/"
            }
        } else {
            when (recipient) {
                Recipient.APPLICANT -> "my/application/"
                Recipient.ADVERTISER -> "my/flat/"
            }
        }

        builder.append(section)

        // With path "advertiser.5.9" and language "en", the URL becomes
        // <base>/en/my/flat/<a>/thread/<b>/, where <a> and <b> are what toIntValue gives for "5"
        // and "9". With "applicant.5" in "de", it becomes <base>/de/meine/bewerbung/<a>/.
        parts.getOrNull(1)?.let { value ->
            val id = value.toIntValue()
            val segment = when (recipient) {
                Recipient.APPLICANT -> "$id/"
                Recipient.ADVERTISER -> "$id/thread/"
            }

            builder.append(segment)
        }

        parts.getOrNull(2)?.let { value ->
            val threadId = value.toIntValue()
            val segment = when (recipient) {
                // An applicant path has no thread level, so a third part makes the whole URL null.
                // Parts after the third are ignored for both recipients.
                Recipient.APPLICANT -> return null
                Recipient.ADVERTISER -> "$threadId/"
            }

            builder.append(segment)
        }

        return Uri.parse(builder.toString())
    }

    private fun parseSubscriptionNotification(payload: Map<String, String>): PushNotification {
        return PushNotification.SubscriptionNotification(
            listingPk = payload["listing_pk"]?.toIntValue(),
        )
    }

    private enum class Recipient {
        APPLICANT,
        ADVERTISER,
    }
}
