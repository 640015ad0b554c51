/*
 * Builds a FirebaseMessaging instance from a secondary Firebase app whose API key, application id
 * and project id come from string resources. The instance is created on the first getMessaging
 * call and then cached by the lazy delegate. If setup throws, the error is logged and null is
 * cached instead, so later calls also return null without retrying.
 */
package ch.bratator.android.pushnotifications

import android.content.Context
import app.core.logCriticalError
import app.core.logInfo
import ch.bratator.android.R
import com.google.firebase.Firebase
import com.google.firebase.FirebaseOptions
import com.google.firebase.initialize
import com.google.firebase.messaging.FirebaseMessaging

class FcmProvider(
    private val context: Context,
) {
    companion object

    // Messaging runs on a separate Firebase app named "push", created on first access.
    private val messagingLazy = lazy {
        try {
            logInfo("FCMProvider", "Preparing FCM instance")
            val firebaseOptions = FirebaseOptions
                .Builder()
                .setApiKey(context.getString(R.string.push_firebase_api_key))
                .setApplicationId(context.getString(R.string.push_firebase_application_id))
                .setProjectId(context.getString(R.string.push_firebase_project_id))
                .build()
            // Naming the app keeps these options apart from the default Firebase app.
            val firebaseApp = Firebase.initialize(context, firebaseOptions, "push")
            firebaseApp.get(FirebaseMessaging::class.java) as FirebaseMessaging
        } catch (ex: Exception) {
            logCriticalError("FCMProvider", "Failed to initialize FCM instance", ex)
            null
        }
    }

    fun getMessaging(): FirebaseMessaging? = messagingLazy.value
}
