/*
 * Runs one file download at a time in the view model's scope and publishes its progress as a
 * StateFlow of DownloadState. Callers pair startDownload with reset. Assigning the job field
 * cancels any running download, so each start or reset stops the earlier one.
 */
package app.documents

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.FileDownloader
import app.core.logError
import app.core.logInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.concurrent.CancellationException

internal class DocumentDownloaderViewModel(
    private val fileDownloader: FileDownloader,
) : ViewModel() {
    // Replacing the job cancels the previous one
    private var job: Job? = null
        set(value) {
            field?.cancel()
            field = value
        }

    /**
     * Starts as Downloading so the first frame shows progress; reset restores this value.
     */
    private val mutableState = MutableStateFlow<DownloadState>(DownloadState.Downloading)
    val state: StateFlow<DownloadState> = mutableState.asStateFlow()

    fun reset() {
        // The state is restored before the job is cleared, so a later start begins from
        // Downloading.
        mutableState.value = DownloadState.Downloading
        job = null
    }

    fun startDownload(url: Uri) {
        logInfo("DocumentDownloaderVM", "Starting file download", mapOf("url" to url))
        job =
            viewModelScope.launch {
                try {
                    fileDownloader.download(url).let {
                        mutableState.value =
                            DownloadState.Downloaded(
                                url = it.uri,
                                mimeType = it.mimeType,
                            )
                    }
                } catch (e: CancellationException) {
                    // Rethrown so a cancelled download ends quietly instead of being reported as
                    // Error.
                    throw e
                } catch (e: Exception) {
                    // IOException is not logged, but like any other exception it still moves the
                    // state to Error.
                    if (e !is IOException) {
                        logError("DocumentDownloaderVM", "File download failed", e)
                    }
                    mutableState.value = DownloadState.Error
                }
            }
    }

    companion object
}
