/*
 * Has the same body as ScheduleDtoMapper, as a separate object that updateSchedule passes to
 * makeApiCall.
 */
package app.services

import api.client.DtoMapper
import ch.bratator.android.api.dtos.ScheduleDTO
import ch.bratator.android.model.Schedule

internal object ScheduleItemMapper : Function1<ScheduleDTO, Schedule> {
    override fun invoke(it: ScheduleDTO): Schedule {
        return with(DtoMapper) { it.toSchedule() }
    }
}
