package app.services

import api.client.DtoMapper
import ch.bratator.android.api.dtos.PaginatedDTO
import ch.bratator.android.api.dtos.ScheduleDTO
import ch.bratator.android.model.Schedule

internal object SchedulePageMapper : Function1<PaginatedDTO<ScheduleDTO>, Schedule?> {
    // Only the first result of the page is used; an empty page yields null.
    override fun invoke(page: PaginatedDTO<ScheduleDTO>): Schedule? {
        // Any entries after the first are ignored, so a lookup by id expects at most one match.
        return page.results.firstOrNull()?.let { with(DtoMapper) { it.toSchedule() } }
    }
}
