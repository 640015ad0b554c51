/*
 * Converts each exporter DTO to an Exporter through DtoMapper; map keeps order and length, so
 * empty input gives an empty list.
 */
package app.services

import api.client.DtoMapper
import ch.bratator.android.api.dtos.ExporterDTO
import ch.bratator.android.model.Exporter

internal object ExporterListMapper : Function1<List<ExporterDTO>, List<Exporter>> {
    override fun invoke(exporterDTO: List<ExporterDTO>): List<Exporter> {
        return exporterDTO.map { with(DtoMapper) { it.toExporter() } }
    }
}
