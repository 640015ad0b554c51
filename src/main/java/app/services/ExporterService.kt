package app.services

import api.client.ApiResult
import ch.bratator.android.model.Exporter

/**
 * Service for exporter operations.
 * Returns typed model objects with explicit error handling.
 */
interface ExporterService {
    /**
     * Yields all exporters as app models, or an error result.
     */
    suspend fun listExporters(): ApiResult<List<Exporter>>
}
