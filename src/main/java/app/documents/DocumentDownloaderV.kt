/*
 * Shows a document download as dialogs and opens the result in another app. The composable gets a
 * view model and starts the download when it enters composition or the URL changes. It then
 * renders from the view model's state: a progress alert while downloading, an error alert on
 * failure, or an attempt to open the file. If no installed app can open the file, the
 * unknown-file-type dialog is shown.
 */
package app.documents

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.lifecycleAwareViewModel
import app.ui.components.DelayedVisibility
import app.ui.components.InfoAlertV
import app.alert.InfoAlert
import ch.bratator.android.R
import kotlin.time.Duration

@Composable
fun DocumentDownloaderV(
    documentUrl: Uri,
    onDismissRequest: () -> Unit,
) {
    // Also binds lifecycle-aware view models to the current lifecycle owner
    val vm: DocumentDownloaderViewModel = lifecycleAwareViewModel()

    // Collection pauses while the lifecycle is below STARTED, so updates that arrive in the
    // background are picked up on return.
    val downloadState by vm.state.collectAsStateWithLifecycle()
    // Set only when no activity accepts the file; remembered so it survives recomposition.
    var showAlert by remember { mutableStateOf(false) }

    // Keyed on the URL: a new URL disposes the old effect first, whose reset cancels the old job
    // and returns the state to Downloading, and then starts the new download.
    DisposableEffect(documentUrl) {
        vm.startDownload(documentUrl)
        onDispose {
            vm.reset()
        }
    }

    when (val state = downloadState) {
        DownloadState.Downloading -> {
            DelayedVisibility(250) {
                InfoAlertV(
                    infoAlertParams =
                        InfoAlert(
                            titleProvider = { stringResource(R.string.document_downloading) },
                            isProgress = true,
                            duration = Duration.ZERO,
                        ),
                    onDismissRequest,
                )
            }
        }

        is DownloadState.Downloaded -> {
            val ctx = LocalContext.current
            // Keyed on the state value, so recompositions with an equal Downloaded value do not
            // launch the viewer a second time.
            LaunchedEffect(state) {
                try {
                    openFile(ctx, state.url, state.mimeType)
                    // Runs only if startActivity did not throw; on failure dismissal is left to
                    // the unknown-file-type dialog.
                    onDismissRequest()
                } catch (_: ActivityNotFoundException) {
                    showAlert = true
                }
            }
        }

        DownloadState.Error -> {
            InfoAlertV(
                infoAlertParams =
                    InfoAlert(
                        titleProvider = { stringResource(R.string.document_download_failed) },
                    ),
                onDismissRequest,
            )
        }
    }

    if (showAlert) {
        // Receives the requested URL, not the local URI of the downloaded file.
        UnknownFileTypeAlertDialog(documentUrl, onDismissRequest)
    }
}

/**
 * Throws ActivityNotFoundException when no app handles the MIME type. The caller relies on this.
 * NEW_TASK lets a non-Activity context start the viewer, and the grant flags give the viewer
 * access to the URI.
 */
private fun openFile(
    context: Context,
    url: Uri,
    mimeType: String,
) {
    Intent(Intent.ACTION_VIEW)
        .setDataAndType(url, mimeType)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        .let(context::startActivity)
}
