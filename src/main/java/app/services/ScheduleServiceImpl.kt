/*
 * Implements ScheduleService over a Retrofit-generated ScheduleApi. Each method hands makeApiCall
 * or makeUnitApiCall a lambda that performs the request. Methods that return a model also pass one
 * of the mapper objects. Outgoing Schedule models become DTOs through DtoMapper inside the request
 * lambda, so that conversion runs only when the lambda is invoked.
 */
package app.services

import api.client.ApiResult
import api.client.DtoMapper
import api.client.makeApiCall
import api.client.makeUnitApiCall
import api.endpoints.ScheduleApi
import ch.bratator.android.api.dtos.ScheduleAutoInviteDTO
import ch.bratator.android.model.PaginationPage
import ch.bratator.android.model.Schedule
import ch.bratator.android.model.ScheduleEventAttendance
import retrofit2.Retrofit

class ScheduleServiceImpl(retrofit: Retrofit) : ScheduleService {
    private val scheduleApi: ScheduleApi = retrofit.create(ScheduleApi::class.java)
    /**
     * The endpoint returns a page. SchedulePageMapper reduces it to its first schedule, so the
     * result holds null when the page is empty.
     */
    override suspend fun getSchedule(id: Int): ApiResult<Schedule?> {
        return makeApiCall(
            apiCall = { scheduleApi.getSchedules(id) },
            mapper = SchedulePageMapper,
        )
    }
    /**
     * Only the flag is sent, wrapped in a ScheduleAutoInviteDTO. makeUnitApiCall gets no mapper,
     * and the result type is ApiResult<Unit>.
     */
    override suspend fun updateScheduleAutoInvite(id: Int, autoInvite: Boolean): ApiResult<Unit> {
        return makeUnitApiCall(apiCall = {
            val scheduleAutoInvite = ScheduleAutoInviteDTO(autoInvite = autoInvite)
            scheduleApi.updateScheduleAutoInvite(id, scheduleAutoInvite)
        })
    }
    override suspend fun createSchedule(schedule: Schedule): ApiResult<Schedule> {
        return makeApiCall(
            apiCall = {
                val scheduleDTO = with(DtoMapper) { schedule.toScheduleDTO() }
                scheduleApi.createSchedule(scheduleDTO)
            },
            mapper = ScheduleDtoMapper
        )
    }

    override suspend fun getAttendance(
        scheduleId: Int,
        eventId: Int,
        limit: Int,
        offset: Int
    ): ApiResult<PaginationPage<ScheduleEventAttendance>> {
        // Event, limit and offset are forwarded unchanged; paging limits are left to the server.
        return makeApiCall(
            apiCall = { scheduleApi.getAttendance(scheduleId, eventId, limit, offset) },
            mapper = AttendancePageMapper
        )
    }

    /**
     * Unlike createSchedule, this call passes the id along with the DTO, and ScheduleItemMapper
     * maps the response.
     */
    override suspend fun updateSchedule(id: Int, schedule: Schedule): ApiResult<Schedule> {
        return makeApiCall(
            apiCall = {
                val scheduleDTO = with(DtoMapper) { schedule.toScheduleDTO() }
                scheduleApi.updateSchedule(id, scheduleDTO)
            },
            mapper = ScheduleItemMapper
        )
    }
}
