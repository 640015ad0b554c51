/*
 * Retrofit calls to read, create and patch the schedules of a listing, and to page through
 * attendance for one schedule event. Two patch calls share one path and differ only in the body
 * they send.
 */
package api.endpoints

import ch.bratator.android.api.dtos.PaginatedDTO
import ch.bratator.android.api.dtos.ScheduleAutoInviteDTO
import ch.bratator.android.api.dtos.ScheduleDTO
import ch.bratator.android.api.dtos.ScheduleEventAttendanceDTO
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ScheduleApi {
    @GET("/api/v1/schedule/")
    suspend fun getSchedules(
        @Query("listing") listing: Int,
    ): Response<PaginatedDTO<ScheduleDTO>>

    /**
     * Status and expand default to accepted and user. Offset counts items, so limit 10 with offset
     * 20 gives items 21 to 30.
     */
    @GET("/api/v1/attendance/")
    suspend fun getAttendance(
        @Query("schedule") schedule: Int,
        @Query("event") event: Int,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("status") status: String = "accepted",
        @Query("expand") expand: String = "user",
    ): Response<PaginatedDTO<ScheduleEventAttendanceDTO>>

    /**
     * Sends a full ScheduleDTO as the PATCH body.
     */
    @PATCH("/api/v1/schedule/{pk}/")
    suspend fun updateSchedule(
        @Path("pk") pk: Int,
        @Body schedule: ScheduleDTO,
    ): Response<ScheduleDTO>

    @POST("/api/v1/schedule/")
    suspend fun createSchedule(
        @Body schedule: ScheduleDTO,
    ): Response<ScheduleDTO>

    /**
     * Uses the same PATCH path as updateSchedule, but the body holds only the fields that
     * ScheduleAutoInviteDTO serializes.
     */
    @PATCH("/api/v1/schedule/{pk}/")
    suspend fun updateScheduleAutoInvite(
        @Path("pk") pk: Int,
        @Body autoInvite: ScheduleAutoInviteDTO,
    ): Response<ScheduleDTO>
}
