/*
 * Turns a paginated attendance response into a PaginationPage of ScheduleEventAttendance. It uses
 * DtoMapper's page conversion, with ScheduleAttendanceMapper passed as the item converter.
 */
package app.services

import api.client.DtoMapper
import ch.bratator.android.api.dtos.PaginatedDTO
import ch.bratator.android.api.dtos.ScheduleEventAttendanceDTO
import ch.bratator.android.model.PaginationPage
import ch.bratator.android.model.ScheduleEventAttendance

/**
 * ScheduleServiceImpl.getAttendance uses this as its mapper.
 */
internal object AttendancePageMapper : Function1<PaginatedDTO<ScheduleEventAttendanceDTO>, PaginationPage<ScheduleEventAttendance>> {
    override fun invoke(page: PaginatedDTO<ScheduleEventAttendanceDTO>): PaginationPage<ScheduleEventAttendance> {
        return with(DtoMapper) { page.toPaginationPage(ScheduleAttendanceMapper) }
    }
}
