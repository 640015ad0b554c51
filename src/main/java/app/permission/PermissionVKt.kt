/*
 * Requests one runtime permission from Compose and turns the view model's alert state into UI: a
 * system permission prompt, a rationale dialog, or a dialog that leads to app settings. The
 * launcher passes the system's answer to vm.onResult, and each value on vm.resultFlow is forwarded
 * to the caller's onResult. The first request is made once, when the composable enters
 * composition. A dialog is shown only when both its title and text are given.
 */
package app.permission

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.common.LifeCycleAwareViewModel
import app.common.ViewModelStartedLauncher
import app.coroutines.findActivity
import app.ui.components.ConfirmButton
import app.ui.components.DismissButton
import ch.bratator.android.ResourceIds

@Composable
fun PermissionV(
    permissionViewModel: PermissionVM =
        hiltViewModel<PermissionVM>().also { vm ->
            // Lifecycle-aware view models are bound to the current lifecycle owner
            if (vm is LifeCycleAwareViewModel) {
                // The effect is keyed on the lifecycle owner, so a new owner restarts the binding,
                // while recompositions with the same owner do not.
                val lifecycleOwner = LocalLifecycleOwner.current
                LaunchedEffect(lifecycleOwner) {
                    ViewModelStartedLauncher(lifecycleOwner, vm)
                }
            }
        },
    permission: String,
    rationaleTitle: String? = null,
    rationaleText: String? = null,
    deniedTitle: String? = null,
    deniedText: String? = null,
    onResult: (Boolean) -> Unit = {},
) {
    val vm = permissionViewModel

    val context = LocalContext.current

    // The state is collected only while the lifecycle is at least STARTED. A change made in the
    // background shows up when the screen returns.
    val alertType by vm.alertType.collectAsStateWithLifecycle()

    // The launcher must be registered during composition before any launch. Its callback hands the
    // grant answer to the view model, not directly to onResult.
    val launcher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission(),
        ) { isGranted -> vm.onResult(isGranted) }

    // Keyed on Unit, this collector lives as long as the composable. Every emitted result reaches
    // onResult, including results triggered from dialog buttons.
    LaunchedEffect(Unit) {
        vm.resultFlow.collect { onResult(it) }
    }
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the initial request is made once per entry into composition and not on
        // each recomposition.
        vm.requestPermission(context.findActivity()!!, permission)
    }

    when (alertType) {
        NotificationPermissionState.REQUEST -> {
            // Launching inside LaunchedEffect runs once when this branch enters a successful
            // composition, so the permission request is never issued from a composition that gets
            // discarded.
            LaunchedEffect(Unit) {
                launcher.launch(permission)
            }
        }
        NotificationPermissionState.RATIONALE -> {
            // Both strings are required for the dialog. If either is null, the request is repeated
            // at once with no explanation.
            if (rationaleTitle != null && rationaleText != null) {
                // Confirming asks the view model again with the same permission. Dismissing or
                // pressing back reports false, and because dismissOnClickOutside is false, outside
                // taps do nothing.
                AlertDialog(
                    confirmButton = {
                        ConfirmButton(
                            stringResource(ResourceIds.dialogAction),
                        ) { vm.requestPermission(context.findActivity()!!, permission) }
                    },
                    dismissButton = {
                        DismissButton(
                            stringResource(ResourceIds.dialogDismiss),
                        ) { vm.onResult(false) }
                    },
                    onDismissRequest = { vm.onResult(false) },
                    text = { Text(text = rationaleText) },
                    title = { Text(text = rationaleTitle) },
                    properties =
                        DialogProperties(
                            dismissOnClickOutside = false,
                            usePlatformDefaultWidth = false,
                        ),
                    modifier = Modifier.padding(Dimens.space16),
                )
            } else {
                vm.requestPermission(context.findActivity()!!, permission)
            }
        }
        NotificationPermissionState.DENIED_ALERT -> {
            if (deniedTitle != null && deniedText != null) {
                AlertDialog(
                    confirmButton = {
                        ConfirmButton(
                            stringResource(ResourceIds.openSettingsAction),
                        ) {
                            // The denial is reported before settings open, so the caller receives
                            // false now. A grant made later in settings is not reported by this
                            // dialog.
                            vm.onResult(false)
                            vm.openAppSettings(context)
                        }
                    },
                    dismissButton = {
                        DismissButton(
                            stringResource(ResourceIds.dialogAction),
                        ) { vm.onResult(false) }
                    },
                    onDismissRequest = { vm.onResult(false) },
                    text = { Text(text = deniedText) },
                    title = { Text(text = deniedTitle) },
                    properties =
                        DialogProperties(
                            usePlatformDefaultWidth = false,
                        ),
                    modifier = Modifier.padding(Dimens.space16),
                )
            } else {
                // Without both denied strings, the denial is reported as false immediately and no
                // dialog is shown.
                vm.onResult(false)
            }
        }
        // NONE draws nothing and leaves any pending request to the launcher callback.
        NotificationPermissionState.NONE -> Unit
    }
}
