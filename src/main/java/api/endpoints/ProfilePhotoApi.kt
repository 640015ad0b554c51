/*
 * Uploads a profile photo as a multipart request and deletes it through the same path.
 */
package api.endpoints

import ch.bratator.android.api.dtos.ProfilePhotoDTO
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ProfilePhotoApi {
    @Multipart
    @POST("/api/v1/profile-photo/")
    suspend fun uploadProfilePhoto(
        @Part file: MultipartBody.Part,
    ): Response<ProfilePhotoDTO>

    @DELETE("/api/v1/profile-photo/")
    suspend fun deleteProfilePhoto(): Response<Unit>
}
