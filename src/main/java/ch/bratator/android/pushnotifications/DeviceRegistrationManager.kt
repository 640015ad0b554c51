/*
 * Registers this device with the server using its FCM token, device id and notification
 * permission. updateDeviceRegistration runs on Dispatchers.IO, because that element, added last,
 * replaces the injected dispatcher in the context. It wraps the work in
 * registrationRunner.executeOrSkip and hands the values to registerWithToken, which forwards them
 * to the repository. Failures are logged rather than thrown, while cancellation still propagates
 * to the caller.
 */
package ch.bratator.android.pushnotifications

import app.core.PermissionChecker
import app.core.SingleExecutionMonitor
import app.core.logCriticalError
import app.core.logInfo
import app.core.logWarning
import app.repository.DeviceRegistrationRepository
import ch.bratator.android.data.RepositoryException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * A [DeviceRegistrationManager] is used to retrieve a Firebase Cloud Messaging
 * token and sync with the server.
 */
class DeviceRegistrationManager(
    private val permissionUtil: PermissionChecker,
    private val deviceIdProvider: DeviceIdProvider,
    private val fcmTokenProvider: FcmTokenFetcher,
    private val deviceRegistrationRepository: DeviceRegistrationRepository,
    private val coroutineDispatcher: CoroutineDispatcher,
) {

    private val registrationRunner = SingleExecutionMonitor()

    /**
     * Fetches the current FCM token and registers this device with the
     * server. Does nothing if no token is available.
     */
    suspend fun updateDeviceRegistration() = withContext(coroutineDispatcher + (Dispatchers.IO as kotlin.coroutines.CoroutineContext)) {
        registrationRunner.executeOrSkip {
            // Cancellation is caught first and rethrown, since the Exception handler would
            // otherwise swallow it.
            try {
                // A null token ends the block with no registration and no log.
                val token = fcmTokenProvider.fetchToken() ?: return@executeOrSkip
                val deviceId = deviceIdProvider.getDeviceId()
                val postNotificationsPermission = permissionUtil.hasPostNotificationsPermission()
                registerWithToken(token, deviceId, postNotificationsPermission)
            } catch (ex: CancellationException) {
                //propagate cancellation
                throw ex
            } catch (ex: RepositoryException) {
                // Repository errors count as expected failures and are only logged as a warning.
                logWarning(
                    tag = "DeviceRegistrationManager",
                    message = "Device registration failed",
                    e = ex,
                )
            } catch (ex: Exception) {
                // Any other exception is logged as critical and not rethrown.
                logCriticalError(
                    tag = "DeviceRegistrationManager",
                    message = "Device registration failed",
                    e = ex
                )
            }
        }
    }

    private suspend fun registerWithToken(
        token: String,
        deviceId: String,
        postNotificationsPermission: Boolean
    ) {
        // Logs only the event; the token itself is not written to the log.
        logInfo("DeviceRegistrationManager", "Registering with FCM token")

        deviceRegistrationRepository.registerDevice(
            token = token,
            deviceId = deviceId,
            postNotificationsPermission = postNotificationsPermission,
        )
    }

    companion object {
        @Suppress("unused")
        const val MAX_ATTEMPTS = 8
    }
}
