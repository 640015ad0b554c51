/*
 * Wraps DtoMapper's attendance conversion as a function object, so AttendancePageMapper can pass
 * it as the item converter.
 */
package app.services

import api.client.DtoMapper
import ch.bratator.android.api.dtos.ScheduleEventAttendanceDTO
import ch.bratator.android.model.ScheduleEventAttendance

internal object ScheduleAttendanceMapper : Function1<ScheduleEventAttendanceDTO, ScheduleEventAttendance> {
    override fun invoke(it: ScheduleEventAttendanceDTO): ScheduleEventAttendance {
        return with(DtoMapper) { it.toScheduleEventAttendance() }
    }
}
