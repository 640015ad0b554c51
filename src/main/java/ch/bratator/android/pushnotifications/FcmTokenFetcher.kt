/*
 * Gets the current FCM registration token by awaiting the messaging task, or null when messaging
 * setup failed.
 */
package ch.bratator.android.pushnotifications

import kotlinx.coroutines.tasks.await

class FcmTokenFetcher(
    private val fcmProvider: FcmProvider,
) {
    suspend fun fetchToken(): String? = fcmProvider
        .getMessaging()
        ?.token
        ?.await()
}
