/*
 * Declares the suspend schedule operations: fetch by id, create, update, set auto-invite, and page
 * through an event's attendance. Each returns an ApiResult.
 */
package app.services

import api.client.ApiResult
import ch.bratator.android.model.PaginationPage
import ch.bratator.android.model.Schedule
import ch.bratator.android.model.ScheduleEventAttendance

interface ScheduleService {
    suspend fun getSchedule(id: Int): ApiResult<Schedule?>
    suspend fun updateScheduleAutoInvite(id: Int, autoInvite: Boolean): ApiResult<Unit>
    suspend fun createSchedule(schedule: Schedule): ApiResult<Schedule>
    /**
     * offset defaults to 0, and implementing overrides inherit that default, because Kotlin
     * overrides cannot declare their own.
     */
    suspend fun getAttendance(
        scheduleId: Int,
        eventId: Int,
        limit: Int,
        offset: Int = 0
    ): ApiResult<PaginationPage<ScheduleEventAttendance>>
    suspend fun updateSchedule(id: Int, schedule: Schedule): ApiResult<Schedule>
}
