/*
 * Backs the notification settings screen: it loads the user's config once when the screen
 * activates, lets toggles edit a local copy, and saves that copy on request. onActivate starts a
 * retried fetch and, separately, waits for the first non-null config from the repository's
 * observed stream before writing it into configState. Every exposed boolean flow is derived from
 * configState. A fetch failure with an I/O cause sets errorFlow so the UI can call retryLoad,
 * while other failures show an error and leave the screen.
 */
package notificationsettings

import analytics.events.Analytics
import analytics.events.NotificationSettingsEvents
import androidx.lifecycle.viewModelScope
import app.common.LifeCycleAwareViewModel
import app.core.InfoAlertHelper
import app.core.MutableValue
import app.core.NavigationHelper
import app.core.PermissionChecker
import app.core.RetryUtil
import app.core.dirtyTrackingState
import app.core.logError
import app.core.retryWithLimits
import app.coroutines.showError
import app.coroutines.firstNotNull
import app.coroutines.mapState
import app.repository.NotificationConfigRepository
import app.repository.isIoCause
import results.NotificationSettingsSavedResult
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.NotificationConfig
import ch.bratator.android.pushnotifications.DeviceRegistrationManager
import ch.bratator.android.pushnotifications.hasPostNotificationsPermission
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NotificationSettingsScreenVM(
    private val notificationConfigRepository: NotificationConfigRepository,
    private val infoAlertHelper: InfoAlertHelper,
    private val navigationHelper: NavigationHelper,
    private val retryUtil: RetryUtil,
    private val permissionUtil: PermissionChecker,
    private val deviceRegistrationManager: DeviceRegistrationManager,
    private val analytics: Analytics,
) : LifeCycleAwareViewModel() {

    /**
     * Null means not yet loaded; configMissingFlow reports it, and every toggle flow reads false
     * until then.
     */
    private val configState: MutableValue<NotificationConfig?> = dirtyTrackingState(null)
    val configFlow: StateFlow<NotificationConfig?> = configState.asStateFlow()
    val configMissingFlow = configState.mapState { it == null }
    val directMessagesFlow = configState.mapState { it?.directMessages ?: false }
    val pushNotificationsFlow = configState.mapState { it?.pushNotifications ?: false }
    val viewingConfirmationsFlow = configState.mapState { it?.viewingConfirmations ?: false }
    val recommendationsFlow: StateFlow<Boolean> = configState.mapState { it?.recommendations ?: false }

    /**
     * Recomputed on each configState change, but reads isDirty instead of the emitted config.
     */
    val hasUnsavedChangesFlow: StateFlow<Boolean> = configState.mapState { configState.isDirty }

    private val errorState = MutableStateFlow(false)
    val errorFlow: StateFlow<Boolean> = errorState.asStateFlow()

    init {
        analytics.trackEvent(NotificationSettingsEvents.NotificationSettingsOpenedEvent)
    }

//region UI Interaction

    fun setDirectMessages(public: Boolean) {
        updateNotificationConfig { it.copy(directMessages = public) }
    }

    /**
     * Clears the error first so the error UI hides while the new fetch runs.
     */
    fun retryLoad() {
        errorState.value = false
        loadUserConfig()
    }

    fun onPushNotificationsChanged(pushNotifications: Boolean) {
        updateNotificationConfig { it.copy(pushNotifications = pushNotifications) }
        // Only enabling touches analytics and device registration; disabling just edits the local
        // config.
        if (pushNotifications) {
            analytics.setNotificationsEnabled(true)
            viewModelScope.launch { deviceRegistrationManager.updateDeviceRegistration() }
        }
    }

    fun setViewingConfirmations(public: Boolean) {
        updateNotificationConfig { it.copy(viewingConfirmations = public) }
    }

    fun onSaveClicked() {
        runAction {
            infoAlertHelper.showProgressAlert()
            try {
                // With no config loaded, this returns without saving; the finally block still
                // dismisses the progress alert.
                val config = configState.value ?: return@runAction
                notificationConfigRepository.update(config)
            } catch (e: RepositoryException) {
                logError("NotificationSettingsScreenVM", "Failed to save notification settings", e)
                infoAlertHelper.showError(e.error)
                return@runAction
            } finally {
                infoAlertHelper.dismissIfFinished()
            }

            // Reached only after a successful update, so a failed save neither tracks the event
            // nor pops back.
            analytics.trackEvent(NotificationSettingsEvents.NotificationSettingsSavedEvent)

            navigationHelper.popBackStack(result = NotificationSettingsSavedResult)
        }
    }

    fun setRecommendations(public: Boolean) {
        updateNotificationConfig { it.copy(recommendations = public) }
    }

    private fun updateNotificationConfig(block: (NotificationConfig) -> NotificationConfig) {
        // While the config is null, block is skipped and the state stays null, so toggles made
        // before loading are dropped.
        configState.update { config -> config?.run(block) }
    }

//endregion UI Interaction

//region Data Loading

    private fun loadUserConfig() {
        // If coroutineScope is null, nothing is launched.
        coroutineScope?.launch {
            try {
                retryUtil.retryWithLimits(label = "fetch notification config") {
                    // The returned value is discarded; configState is filled from observeConfig in
                    // onActivate.
                    notificationConfigRepository.fetch()
                }
            } catch (e: RepositoryException) {
                // Only I/O causes are treated as retryable; any other repository error ends the
                // screen.
                if (e.isIoCause()) {
                    errorState.value = true
                } else {
                    infoAlertHelper.showError(e.error)
                    navigationHelper.popBackStack()
                }
            }
        }
    }

    override suspend fun onActivate() {
        coroutineScope {
            // Skips loading when a config is already held, so returning to the screen keeps
            // unsaved edits.
            if (configState.value != null) return@coroutineScope

            loadUserConfig()
            launch {
                notificationConfigRepository.observeConfig()
                    .firstNotNull()
                    .run {
                        // Example: a stored config with pushNotifications = true but no
                        // post-notifications permission is shown as false, and saving then writes
                        // false.
                        if (!permissionUtil.hasPostNotificationsPermission()) {
                            copy(pushNotifications = false)
                        } else {
                            this
                        }
                    }
                    .run(configState::update)
            }
        }
    }

//endregion Data Loading

    companion object
}
