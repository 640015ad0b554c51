/*
 * Uploads flat images as multipart requests and rotates an uploaded image by its pk, both
 * returning an ImageDTO.
 */
package api.endpoints

import ch.bratator.android.api.dtos.ImageDTO
import ch.bratator.android.api.dtos.RotateImageDTO
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

internal interface UploadApi {
    @Multipart
    @POST("/api/v1/upload/flat_image/")
    suspend fun uploadImage(@Part image: MultipartBody.Part): Response<ImageDTO>

    /**
     * Rotation parameters travel in the request body.
     */
    @POST("/api/v1/upload/flat_image/{pk}/rotate/")
    suspend fun rotateImage(
        @Path("pk") pk: Int,
        @Body dto: RotateImageDTO,
    ): Response<ImageDTO>
}
