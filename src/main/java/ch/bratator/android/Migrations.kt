/*
 * Runs one-time upgrade work on a coroutine scope built from the injected dispatcher. migrate
 * launches the only step without waiting for it. That step unregisters every server-side device
 * registration whose token differs from the token currently fetched, runs inside retryWithLogging,
 * and records completion under a preferences flag so later runs return at once. Failures are
 * caught rather than rethrown: I/O-caused repository errors are logged as warnings,
 * not_authenticated errors and plain IOExceptions are dropped, and anything else is reported as
 * critical.
 */
package ch.bratator.android

import app.core.Preferences
import app.core.ProgressRunner
import app.core.logInfo
import app.core.logWarning
import app.core.reportCritical
import app.core.retryWithLogging
import app.repository.DeviceRegistrationRepository
import app.repository.isIoCause
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.RegisteredDevice
import ch.bratator.android.pushnotifications.FcmTokenFetcher
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Performs post-upgrade migrations
 */
class Migrations(
    private val appPreferences: Preferences,
    private val appState: AppState,
    private val deviceRegistrationRepository: DeviceRegistrationRepository,
    private val fcmTokenProvider: FcmTokenFetcher,
    private val retryUtil: ProgressRunner,
    coroutineDispatcher: CoroutineDispatcher,
) {
    /**
     * Coroutines launched here run on the given dispatcher and are not tied to the caller's
     * lifetime.
     */
    private val scope = CoroutineScope(coroutineDispatcher)

    /**
     * Returns immediately, so the caller cannot observe when or whether the migration finished.
     */
    fun migrate() {
        // Add migration steps here:
        scope.launch {
            deleteOldFcmTokenIfNeeded()
        }
    }

    private suspend fun deleteOldFcmTokenIfNeeded() {
        // Comparing with true makes a missing (null) flag count as not yet done.
        if (appPreferences.getBoolean("old_fcm_token_unregistered_v3") == true) {
            return
        }

        try {
            logInfo("Migrations", "Preparing to delete old FCM tokens")
            // Any exception that propagates out of retryWithLogging lands in the catch clauses
            // below.
            retryWithLogging(retryUtil, "Delete old FCM tokens") {

                // When logged out, the flag is set without contacting the server, so the step will
                // not run again even after a later login.
                if (!appState.isLoggedIn()) {
                    logInfo("Migrations", "Not logged in, nothing needs to be done")
                    logWarning("Migrations", "Old FCM token successfully deleted")
                    appPreferences.putBoolean("old_fcm_token_unregistered_v3", true)
                    return@retryWithLogging
                }

                // Get all FCM tokens registered for the user
                logInfo("Migrations", "Fetching old FCM tokens")
                val allDevices = deviceRegistrationRepository.getRegisteredDevices()
                // An empty registration list also counts as done.
                if (allDevices.isEmpty()) {
                    logInfo("Migrations", "No FCM tokens found, nothing needs to be done")
                    logWarning("Migrations", "Old FCM token successfully deleted")
                    appPreferences.putBoolean("old_fcm_token_unregistered_v3", true)
                    return@retryWithLogging
                }

                // Get the currently active FCM token
                logInfo("Migrations", "Getting active FCM token")
                // Example: registered tokens A and B with current token B leaves only A in
                // unusedDevices.
                val fcmToken: String? = fcmTokenProvider.fetchToken()

                val unusedDevices: List<RegisteredDevice> = allDevices.filter { it.token != fcmToken }

                // Delete old FCM tokens
                unusedDevices.forEach {
                    logInfo("Migrations", "Deleting an FCM token")
                    // Deletions run one by one; if one throws, the flag below is not written and
                    // the next migrate call starts over.
                    deviceRegistrationRepository.unregisterDevice(it.token)
                }

                logWarning("Migrations", "Old FCM token successfully deleted")
                // Reached only after every unregister call returned.
                appPreferences.putBoolean("old_fcm_token_unregistered_v3", true)
            }

        } catch (e: RepositoryException) {
            // Network failures and not_authenticated errors are not reported as critical, and the
            // flag stays unset for a later attempt.
            if (e.isIoCause()) {
                logWarning("Migrations", "Failed to delete old FCM token due to network error", e)
            } else if (!e.error.hasErrorCode("not_authenticated")) {
                reportCritical("Migrations", "Failed to delete old FCM token", e)
            }

        } catch (e: Exception) {
            // RepositoryException is matched first, so only other exceptions reach here.
            if (e is IOException) {
                // ignore this
            } else {
                reportCritical("Migrations", "Failed to delete old FCM token", e)
            }
        }
    }

    private companion object
}
