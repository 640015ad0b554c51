/*
 * Declares suspend calls to remove the profile photo, or to upload a file and get back a URI.
 */
package app.services

import api.client.ApiResult
import java.io.File
import java.net.URI

interface ProfilePhotoService {
    suspend fun removeProfilePhoto(): ApiResult<Unit>
    suspend fun uploadProfilePhoto(file: File, fileName: String, mediaType: String): ApiResult<URI>
}
