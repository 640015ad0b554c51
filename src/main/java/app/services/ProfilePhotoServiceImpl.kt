/*
 * Removes or uploads the profile photo through a ProfilePhotoApi proxy built from the injected
 * Retrofit. An upload packs the file into a single multipart part inside the makeApiCall block,
 * and ProfilePhotoUrlMapper turns the returned DTO into a URI.
 */
package app.services

import api.client.ApiResult
import api.client.resolveUri
import api.client.makeApiCall
import api.client.makeUnitApiCall
import api.endpoints.ProfilePhotoApi
import ch.bratator.android.api.dtos.ProfilePhotoDTO
import java.io.File
import java.net.URI
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Retrofit

class ProfilePhotoServiceImpl(retrofit: Retrofit) : ProfilePhotoService {
    private val api = retrofit.create(ProfilePhotoApi::class.java)

    override suspend fun removeProfilePhoto(): ApiResult<Unit> {
        return makeUnitApiCall { api.deleteProfilePhoto() }
    }

    override suspend fun uploadProfilePhoto(
        file: File,
        fileName: String,
        mediaType: String,
    ): ApiResult<URI> {
        return makeApiCall(
            {
                // toMediaType throws on a malformed string, such as one without a slash, and it
                // does so inside the call block.
                val mediaTypeObj = mediaType.toMediaType()
                // OkHttp reads the file's bytes when it writes the body, not at this step.
                val requestFile = file.asRequestBody(mediaTypeObj)
                val multipartBody = MultipartBody.Part.createFormData("photo", fileName, requestFile)
                api.uploadProfilePhoto(multipartBody)
            },
            mapper = ProfilePhotoUrlMapper
        )
    }

    private object ProfilePhotoUrlMapper : (ProfilePhotoDTO) -> URI {
        override fun invoke(profilePhotoDto: ProfilePhotoDTO): URI {
            // Only the urlThumbM field becomes the result.
            return profilePhotoDto.urlThumbM.resolveUri()!!
        }
    }
}
