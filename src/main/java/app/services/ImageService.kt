/*
 * Declares the image endpoints, each returning the resulting Image wrapped in an ApiResult.
 */
package app.services

import api.client.ApiResult
import ch.bratator.android.model.Image
import java.io.File

/**
 * Listing image uploads and rotation.
 */
interface ImageService {
    suspend fun uploadImage(file: File, fileName: String, mimeType: String): ApiResult<Image>
    suspend fun rotateImage(imageId: Int, rotation: Int): ApiResult<Image>
}
