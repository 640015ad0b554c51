/*
 * Wraps ScheduleService calls so each runs on the injected dispatcher and passes its response
 * through unwrapOrThrow or unwrapAny before returning. Reads stay cancellable, while save and
 * updateAutoInvite add NonCancellable so that a started write runs to completion even if the
 * caller is cancelled.
 */
package app.repository

import app.coroutines.unwrapAny
import app.coroutines.unwrapOrThrow
import app.services.ScheduleService
import ch.bratator.android.model.Schedule
import ch.bratator.android.model.ScheduleEventAttendance
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class ScheduleRepository(
    private val scheduleService: ScheduleService,
    private val coroutineDispatcher: CoroutineDispatcher,
) {

    suspend fun fetch(id: Int): Schedule? {
        return withContext(coroutineDispatcher) {
            scheduleService.getSchedule(id).unwrapOrThrow()
        }
    }

    @Suppress("MagicNumber")
    suspend fun fetchAttendees(scheduleId: Int, eventId: Int): List<ScheduleEventAttendance> {
        return withContext(coroutineDispatcher) {
            // A single request with limit 100 is made, and only its data list is returned; no
            // further pages are requested.
            val attendance = scheduleService.getAttendance(
                scheduleId = scheduleId,
                eventId = eventId,
                limit = 100,
            ).unwrapOrThrow()
            // Grab the attendance data from the paginated response
            attendance.data
        }
    }

    suspend fun save(schedule: Schedule): Schedule {
        return withContext(coroutineDispatcher + NonCancellable) {
            // Ensure we pick the right service method based on whether the schedule exists or not
            val response = if (schedule.pk == 0) {
                // A pk of 0 marks an unsaved schedule, so it is created, while pk 5 would call
                // updateSchedule(5, schedule).
                scheduleService.createSchedule(schedule)
            } else {
                // First argument is the schedule id
                scheduleService.updateSchedule(schedule.pk, schedule)
            }

            response.unwrapOrThrow()
        }
    }

    suspend fun updateAutoInvite(scheduleId: Int, autoInvite: Boolean) {
        withContext(coroutineDispatcher + NonCancellable) {
            // The response body is not returned, so unwrapAny is used instead of unwrapOrThrow.
            scheduleService.updateScheduleAutoInvite(scheduleId, autoInvite).unwrapAny()
        }
    }
}
