/*
 * Runs a permission request as a small state machine that the UI follows through alertType.
 * requestPermission reports an already granted permission straight through onResult; otherwise it
 * moves alertType to RATIONALE, then to REQUEST on the next call, or to DENIED_ALERT once the
 * permission was requested before and needs no rationale. The UI then calls onResult with the
 * outcome, which puts alertType back to NONE and emits the result on resultFlow. Every alertType
 * change is emitted inside a viewModelScope coroutine.
 */
package app.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.PermissionChecker
import app.core.logInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PermissionVM(
    private val permissionUtil: PermissionChecker,
) : ViewModel() {

    private val alertTypeState: MutableStateFlow<NotificationPermissionState> =
        MutableStateFlow(NotificationPermissionState.NONE)
    val alertType: StateFlow<NotificationPermissionState> = alertTypeState.asStateFlow()

    /**
     * With no replay or buffer, a result emitted while nobody collects resultFlow is dropped.
     */
    private val resultChannel: MutableSharedFlow<Boolean> = MutableSharedFlow()
    val resultFlow: SharedFlow<Boolean> = resultChannel.asSharedFlow()

    private fun resetAlertType() {
        setPermissionAlertType(NotificationPermissionState.NONE)
    }

    private fun setPermissionAlertType(type: NotificationPermissionState) {
        viewModelScope.launch {
            alertTypeState.emit(type)
        }
    }

    /**
     * Opens the system details screen for this app's package; FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start it.
     */
    fun openAppSettings(context: Context) {
        val intent =
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.packageName, null),
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Emit the request permission result values */
    fun onResult(granted: Boolean) {
        // Resetting to NONE means a stale RATIONALE cannot make the next request skip straight to
        // REQUEST.
        resetAlertType()
        viewModelScope.launch {
            if (granted) {
                logInfo(TAG, "Permission granted")
            }
            resultChannel.emit(granted)
        }
    }


    companion object {
        private const val TAG = "PermissionVM"
    }

    /** Requests the permission, showing a rationale or a denied alert when needed */
    fun requestPermission(
        activity: Activity,
        permission: String,
    ) {
        logInfo(
            TAG,
            "Requesting permission $permission",
        )
        if (permissionUtil.isGranted(permission)) {
            logInfo(
                TAG,
                "Permission $permission was already granted",
            )
            onResult(true)
            return
        }

        val alertType: NotificationPermissionState = this.alertType.value
        // A second call while the rationale is up counts as confirming it, e.g. call one gives
        // RATIONALE, call two gives REQUEST.
        if (alertType == NotificationPermissionState.RATIONALE) {

            // Permission alert is showing, request permission
            setPermissionAlertType(NotificationPermissionState.REQUEST)
            return
        }
        if (
            permissionUtil.wasRequested(permission) &&
            !permissionUtil.shouldShowRationale(activity, permission)
        ) {
            logInfo(
                TAG,
                "Permission $permission denied",
            )
            // If permission was requested and we don't need to show rationale
            setPermissionAlertType(NotificationPermissionState.DENIED_ALERT)
            return
        }
        logInfo(
            TAG,
            "Showing rationale for permission $permission",
        )
        // Marking here means that if a later call finds no rationale needed, it goes to
        // DENIED_ALERT.
        permissionUtil.markRequested(permission)
        setPermissionAlertType(NotificationPermissionState.RATIONALE)
    }
}
