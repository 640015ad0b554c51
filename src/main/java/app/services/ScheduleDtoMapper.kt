/*
 * Wraps DtoMapper's schedule conversion as a function object; createSchedule uses it to map the
 * response.
 */
package app.services

import api.client.DtoMapper
import ch.bratator.android.api.dtos.ScheduleDTO
import ch.bratator.android.model.Schedule

internal object ScheduleDtoMapper : Function1<ScheduleDTO, Schedule> {
    override fun invoke(it: ScheduleDTO): Schedule {
        return with(DtoMapper) { it.toSchedule() }
    }
}
