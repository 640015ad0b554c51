/*
 * Keeps the notification config in a state flow that observers see through a read-only view,
 * starting as null until `fetch` stores the loaded value. `fetch` and `update` both write it on
 * the injected dispatcher with cancellation disabled, so a started request still stores its result
 * even if the caller is cancelled. If `unwrapOrThrow` throws, the assignment never runs and the
 * previous value stays.
 */
package app.repository

import app.coroutines.unwrapOrThrow
import app.core.SingleExecutionMonitor
import app.services.UserConfigService
import ch.bratator.android.model.NotificationConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NotificationConfigRepository(
    private val userConfigService: UserConfigService,
    private val coroutineDispatcher: CoroutineDispatcher,
) {
    private val configState: MutableStateFlow<NotificationConfig?> = MutableStateFlow(null)
    private val singleRunner = SingleExecutionMonitor()

    suspend fun fetch() {
        withContext(coroutineDispatcher + NonCancellable) {
            singleRunner.executeOrSkip {
                configState.value = userConfigService.getNotificationConfig().unwrapOrThrow()
            }
        }
    }

    fun observeConfig(): StateFlow<NotificationConfig?> = configState.asStateFlow()

    suspend fun update(config: NotificationConfig) {
        withContext(coroutineDispatcher + NonCancellable) {
            // Observers get whatever the service returns rather than the passed `config`.
            configState.value = userConfigService.updateNotificationConfig(config).unwrapOrThrow()
        }
    }
}
