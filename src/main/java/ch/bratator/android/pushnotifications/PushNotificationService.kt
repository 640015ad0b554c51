package ch.bratator.android.pushnotifications

import app.core.logCriticalError
import ch.bratator.android.AppState
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.internal.managers.ServiceComponentManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * Firebase service provider to handle push notifications. This class is used
 * to receive push notifications via Firebase Cloud Messaging.
 */
@AndroidEntryPoint
class PushNotificationService: FirebaseMessagingService() {

    @Inject
    lateinit var deviceRegistrationManager: DeviceRegistrationManager

    @Inject
    lateinit var pushNotificationHandler: PushNotificationHandler

    @Inject
    lateinit var appState: AppState

    @Inject
    lateinit var coroutineDispatcher: CoroutineDispatcher

    /**
     * Lazy, so the scope is only built after injection has set coroutineDispatcher.
     */
    private val coroutineScope by lazy {
        CoroutineScope(coroutineDispatcher)
    }

    override fun onCreate() {
        // Hilt's generated base class is not part of the sources, so the service asks the
        // component for its fields itself, before anything can use them.
        (ServiceComponentManager(this).generatedComponent() as PushServiceInjector).inject(this)
        super.onCreate()
    }

    /**
     * Any exception from handling is logged rather than rethrown, so one bad payload never crashes
     * the service.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) = try {
        super.onMessageReceived(remoteMessage)
        val data = remoteMessage.data
        pushNotificationHandler.handleReceived(data)
    } catch (ex: Exception) {
        logCriticalError("PushNotificationService", "Error in onMessageReceived", ex)
    }

    /**
     * The new token itself is not used here; updateDeviceRegistration fetches the current token
     * again.
     */
    override fun onNewToken(token: String) {
        coroutineScope.launch {
            try {
                // Logged-out users are skipped; registration then happens on some other path.
                if (appState.isLoggedIn()) {
                    deviceRegistrationManager.updateDeviceRegistration()
                }
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                logCriticalError("PushNotificationService", "Failed to update device registration in onNewToken", ex)
            }
        }
    }
}
