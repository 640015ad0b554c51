/*
 * Watches the view-model's showPrompt flow, which collectAsStateWithLifecycle stops collecting
 * while the screen is below STARTED. While the flow is true, shows the shared permission flow for
 * POST_NOTIFICATIONS with the push texts, using one title for both the rationale and the denied
 * dialog.
 */
package app.permission

import android.Manifest
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ch.bratator.android.R

/**
 * The push-permission prompt over the main screen: once [NotificationPermissionVM] finds that the
 * user has alerts or chat threads, asks for POST_NOTIFICATIONS (only runtime-granted from API 33)
 * and hands the answer back to the view-model.
 */
@Composable
fun PermissionHost(
    viewModel: NotificationPermissionVM = hiltViewModel(),
) {
    val showPrompt by viewModel.showPrompt.collectAsStateWithLifecycle()
    // Below API 33 nothing is shown and this composable never reports a result, because those
    // versions grant notifications without a runtime request.
    if (showPrompt && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Every outcome, grant or denial, goes to onPromptResult.
        PermissionV(
            permission = Manifest.permission.POST_NOTIFICATIONS,
            rationaleTitle = stringResource(R.string.pushPromptTitle),
            rationaleText = stringResource(R.string.pushPromptText),
            deniedTitle = stringResource(R.string.pushPromptTitle),
            deniedText = stringResource(R.string.pushPromptDeniedText),
            onResult = viewModel::onPromptResult,
        )
    }
}
