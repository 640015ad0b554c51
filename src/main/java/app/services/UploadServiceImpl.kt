/*
 * Implements ImageService using Retrofit's UploadApi. It can upload a local file as one multipart
 * form part, or ask for an existing image to be rotated by id. Both calls return their response
 * through makeApiCall, mapped to the Image model via DtoMapper.
 */
package app.services

import api.client.ApiResult
import api.client.DtoMapper
import api.client.makeApiCall
import api.endpoints.UploadApi
import ch.bratator.android.api.dtos.RotateImageDTO
import ch.bratator.android.model.Image
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Retrofit
import java.io.File

class UploadServiceImpl(retrofit: Retrofit) : ImageService {
    private val api = retrofit.create(UploadApi::class.java)
    override suspend fun uploadImage(
        file: File,
        fileName: String,
        mimeType: String
    ): ApiResult<Image> {
        // The file is sent under the form field payload with the given fileName. If mimeType does
        // not parse, toMediaTypeOrNull yields null and the part is sent without a content type.
        return makeApiCall(
            apiCall = {
                api.uploadImage(
                    MultipartBody.Part.createFormData(
                        "payload",
                        fileName,
                        file.asRequestBody(mimeType.toMediaTypeOrNull())
                    )
                )
            },
            mapper = { with(DtoMapper) { it.toImage() } }
        )
    }

    /**
     * The rotation value is wrapped in RotateImageDTO unchanged, and no range check is made here.
     */
    override suspend fun rotateImage(imageId: Int, rotation: Int): ApiResult<Image> {
        return makeApiCall(
            apiCall = {
                api.rotateImage(
                    imageId,
                    RotateImageDTO(rotation)
                )
            },
            mapper = { with(DtoMapper) { it.toImage() } }
        )
    }
}
