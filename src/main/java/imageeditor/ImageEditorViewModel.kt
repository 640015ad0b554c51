/*
 * Edits the image the coordinator holds when the view model is created. The image and its caption
 * live in state flows that the screen observes. Rotations go through the upload repository while a
 * loading flag is raised. Save and delete leave the screen by navigating with a replace or
 * deletion result. If the image has no pk, init navigates away at once.
 */
package imageeditor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.InfoAlertHelper
import app.core.NavigationHelper
import app.coroutines.nullIfBlank
import app.coroutines.showError
import listing.ImageDeletionRequested
import listing.ImageReplaceRequested
import app.repository.UploadRepository
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.Image
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ImageEditorViewModel(
    private val imageEditorCoordinator: ImageEditorCoordinator,
    private val uploadRepository: UploadRepository,
    private val navigationHelper: NavigationHelper,
    private val infoAlertHelper: InfoAlertHelper
) : ViewModel() {

    private val imageState = MutableStateFlow(imageEditorCoordinator.image)
    val imageFlow: StateFlow<Image?> = imageState.asStateFlow()

    private val captionState = MutableStateFlow(imageEditorCoordinator.image?.caption ?: "")
    val captionFlow: StateFlow<String> = captionState.asStateFlow()

    private val loadingState = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = loadingState.asStateFlow()

    /**
     * Set from the image's pk in init and stays 0 when there is none; save sends this value.
     */
    private var imageId = 0

    init {
        // Without an uploaded image there is nothing to edit, so leave the screen
        if (imageEditorCoordinator.image?.pk == null) {
            navigationHelper.navigate()
        } else {
            imageId = imageEditorCoordinator.image?.pk!!
        }
    }

    fun updateCaption(caption: String) {
        // Longer input is cut, so 200 typed characters keep only the first 127.
        captionState.value = caption.take(127)
    }

    fun deleteImage() {
        navigationHelper.navigate(result = imageEditorCoordinator.image?.pk?.let { ImageDeletionRequested(it) })
    }

    fun save() {
        val imagePk = imageId
        // Uses the current image state, so any rotation made on this screen is saved together with
        // the edited caption.
        val imageWithNewCaption = imageState.value!!.copy(caption = captionState.value.nullIfBlank())
        navigationHelper.navigate(result = ImageReplaceRequested(imagePk, imageWithNewCaption))
    }

    fun rotateLeft() {
        // A left turn is sent as 270 rather than as a negative angle; a right turn sends 90.
        rotateImage(270)
    }

    fun rotateRight() {
        rotateImage(90)
    }

    private fun rotateImage(rotation: Int) {
        viewModelScope.launch {
            loadingState.value = true
            try {
                // The returned image replaces the state. On a RepositoryException the previous
                // image stays and an error alert is shown.
                imageState.value = uploadRepository.rotateImage(imageState.value!!.pk!!, rotation)
            } catch (e: RepositoryException) {
                infoAlertHelper.showError(e.error)
            } finally {
                // Clears the flag whether the call succeeds or throws.
                loadingState.value = false
            }
        }
    }
}
