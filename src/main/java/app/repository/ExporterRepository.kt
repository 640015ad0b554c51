/*
 * Holds the exporter list in a state flow that starts empty and is replaced as a whole each time
 * fetch loads it from the service. Observers get a read-only view.
 */
package app.repository

import app.coroutines.unwrapOrThrow
import app.core.SingleExecutionMonitor
import app.services.ExporterService
import ch.bratator.android.model.Exporter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

class ExporterRepository(
    private val exporterService: ExporterService,
    private val coroutineDispatcher: CoroutineDispatcher,
) {

    private val mutableExporters: MutableStateFlow<List<Exporter>> =
        MutableStateFlow(emptyList())

    private val mutex = SingleExecutionMonitor()

    suspend fun fetch() {
        // NonCancellable lets a started request finish and store its result on the dispatcher even
        // if the calling coroutine is cancelled.
        withContext(coroutineDispatcher + NonCancellable) {
            // Runs through the shared monitor's executeOrSkip.
            mutex.executeOrSkip {
                mutableExporters.value = exporterService
                    .listExporters()
                    .unwrapOrThrow()
            }
        }
    }

    fun observeExporters(): StateFlow<List<Exporter>> {
        return mutableExporters.asStateFlow()
    }
}
