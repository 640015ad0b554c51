/*
 * Wraps ImageService so that each call runs on the injected dispatcher. unwrapOrThrow then turns a
 * failed ApiResult into an exception instead of a result value.
 */
package app.repository

import app.coroutines.unwrapOrThrow
import app.services.ImageService
import ch.bratator.android.model.Image
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Listing images on the server: uploads a picked file and rotates an uploaded image. A failed call
 * throws a RepositoryException.
 */
class UploadRepository(
    private val imageService: ImageService,
    private val coroutineDispatcher: CoroutineDispatcher,
) {
    /**
     * The file, its name and its MIME type go to the service unchanged, and the stored Image comes
     * back.
     */
    suspend fun uploadImage(file: File, name: String, mimeType: String): Image =
        withContext(coroutineDispatcher) {
            imageService.uploadImage(file, name, mimeType).unwrapOrThrow()
        }

    /**
     * Rotation is sent as given.
     */
    suspend fun rotateImage(imageId: Int, rotation: Int): Image =
        withContext(coroutineDispatcher) {
            imageService.rotateImage(imageId, rotation).unwrapOrThrow()
        }
}
