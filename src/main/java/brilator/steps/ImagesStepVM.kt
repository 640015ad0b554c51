/*
 * Keeps the ordered image list of a listing draft, lets the user add, reorder, replace and delete
 * images, and writes the uploaded ones back into the draft. The list is seeded once from the first
 * non-null draft, and after that the local state is the source of truth. New picks show up at once
 * as placeholder wrappers keyed by a random upload id. They are copied to temp files, uploaded at
 * most four at a time, and then filled in with the uploaded image or dropped. Replace and delete
 * requests arrive as navigation results, and while active every settled change is pushed to the
 * draft.
 */
package brilator.steps

import app.alert.InfoAlert
import android.net.Uri
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewModelScope
import app.common.LifeCycleAwareViewModel
import app.core.ImageCopier
import app.core.InfoAlertHelper
import app.core.NavigationResultHost
import app.core.observeResult
import app.core.logError
import app.coroutines.changes
import app.coroutines.firstNotNull
import app.coroutines.mapState
import app.coroutines.showError
import ch.bratator.android.R
import app.repository.MyListingDraftRepository
import app.repository.UploadRepository
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.Error
import ch.bratator.android.model.Image
import ch.bratator.android.model.ListingObjectType
import ch.bratator.android.model.unknownError
import imageeditor.ImageEditorCoordinator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.update
import java.io.IOException
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import listing.ImageDeleted
import listing.ImageDeletionRequested
import listing.ImageReplaceRequested
import listing.ImageWrapper

class ImagesStepVM(
    private val myListingDraftRepository: MyListingDraftRepository,
    private val uploadRepository: UploadRepository,
    private val infoAlertHelper: InfoAlertHelper,
    private val fileUtil: ImageCopier,
    private val navigationHelper: NavigationResultHost,
    private val imageEditorCoordinator: ImageEditorCoordinator,
    private val defaultDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
) : LifeCycleAwareViewModel() {

    /**
     * Caps concurrent uploads at four, so picking ten images runs them in waves instead of all at
     * once.
     */
    private val limitedIoDispatcher = ioDispatcher.limitedParallelism(4)

    private val imagesState = MutableStateFlow<List<ImageWrapper>>(emptyList())
    val images = imagesState.asStateFlow()

    /**
     * True while any wrapper reports hasPk false, so callers can tell that some entry has not
     * reached the server yet.
     */
    val hasPendingUploads = imagesState.mapState { images ->
        images.any { !it.hasPk }
    }

    /**
     * A missing draft counts as supported, and because this when is an expression over an enum, a
     * new object type fails to compile until it is sorted into one of the two groups.
     */
    val imagesSupported = myListingDraftRepository.getDraftUpdates().mapState { update ->
        when (update?.objectType) {
            null,
            ListingObjectType.APARTMENT,
            ListingObjectType.SINGLE_HOUSE,
            ListingObjectType.SHARED_FLAT,
            ListingObjectType.OFFICE,
            ListingObjectType.COMMERCIAL,
            -> true

            ListingObjectType.OPEN_SLOT,
            ListingObjectType.GARAGE_SLOT,
            ListingObjectType.BUILDING_LAND,
            -> false
        }
    }

    init {
        viewModelScope.launch(defaultDispatcher) {
            // Only the first non-null draft is read, and a draft without images yields an empty
            // list rather than null.
            val update = myListingDraftRepository.getDraftUpdates().firstNotNull()
            imagesState.value = update.images?.map { ImageWrapper(it) } ?: emptyList()
        }

        viewModelScope.launch {
            navigationHelper.observeResult<ImageReplaceRequested>().collect { event ->
                replaceImage(event.oldImagePk, event.image)
            }
        }

        viewModelScope.launch {
            navigationHelper.observeResult<ImageDeletionRequested>().collect { event ->
                removeImageWithPk(event.imagePk)
            }
        }
    }

    override suspend fun onActivate() {
        // Writes once on activation, then again after each burst of list changes goes quiet for
        // 500 ms, so dragging an image across several slots causes one draft update.
        applyImageChanges()
        changes(imagesState).debounce(500.milliseconds).collect {
            applyImageChanges()
        }
    }

    private fun generateUuid(): String {
        return UUID.randomUUID().toString()
    }

    private fun openImageEditor(image: Image) {
        // Images without a pk are ignored, so a placeholder still uploading cannot be opened in
        // the editor.
        if (image.pk != null) {
            imageEditorCoordinator.image = image
        }
    }

    private fun replaceImage(pk: Int, image: Image) {
        // Only wrappers whose pk matches are swapped, and an unknown pk leaves the list unchanged.
        imagesState.update {
            it.map { wrapper ->
                if (wrapper.image.pk == pk) wrapper.copy(image = image) else wrapper
            }
        }
    }

    private fun removeImageWithPk(pk: Int) {
        // The index is taken before filtering, so ImageDeleted carries the original position;
        // deleting the image at position 2 reports 2, which insertImage can reuse to put it back.
        // An unknown pk returns without sending any result.
        val (index, removed) = imagesState.value.withIndex().firstOrNull { it.value.image.pk == pk } ?: return
        val image = removed.image
        navigationHelper.setResult(ImageDeleted(image, index))
        imagesState.update {
            it.filter { wrapper -> wrapper.image.pk != pk }
        }
    }

    fun applyImageChanges() {
        myListingDraftRepository.updateDraft {
            // Placeholders are left out, so the draft only ever holds uploaded images, in the
            // order the user arranged them.
            val images = imagesState.value.filter { it.hasPk }.map { it.image }
            copy(images = images)
        }
    }

    fun removeImage(pk: Int) {
        removeImageWithPk(pk)
    }

    fun insertImage(image: Image, index: Int) {
        imagesState.update {
            // An index past the end appends; with three images, index 5 inserts at position 3.
            val insertAt = index.coerceAtMost(it.size)
            it.toMutableList().apply { add(insertAt, ImageWrapper(image)) }
        }
    }

    fun moveImage(from: Int, to: Int) {
        imagesState.update {
            val list = it.toMutableList()
            // Because removal happens first, to counts positions in the shortened list; moving 0
            // to 2 in [a, b, c] gives [b, c, a].
            val moved = list.removeAt(from)
            list.add(to, moved)
            list
        }
    }

    fun openImageEditorWithPk(pk: Int) {
        val image = imagesState.value.find { it.image.pk == pk }
        image?.image?.let(::openImageEditor)
    }

    fun onNewImagesAvailable(imageUris: List<Uri>) {
        viewModelScope.launch {
            val errors = mutableListOf<Error>()
            val start = TimeSource.Monotonic.markNow()
            // Each URI gets its id up front, so placeholders, upload results and the final cleanup
            // all match on the same key.
            val ids = imageUris.map { generateUuid() to it }
            try {
                imagesState.update {
                    it +
                            ids.map { (id, _) ->
                                ImageWrapper(
                                    image = Image(),
                                    uploadId = id,
                                )
                            }
                }

                // Copies run one after another, and a failed copy adds one unknownError and is
                // skipped, leaving its placeholder for the outer finally to remove.
                val copiedImages = ids.mapNotNull { (id, uri) ->
                    val tempImage = try {
                        fileUtil.copyImageUriToTempFile(uri)
                    } catch (e: IOException) {
                        logError("ImagesStepVM", "Failed to copy image to cache", e)
                        errors += unknownError
                        null
                    }
                    tempImage?.let { id to it }
                }

                try {
                    val jobs = copiedImages.map { (id, tempImage) ->
                        val job = async(limitedIoDispatcher) {
                            try {
                                val image = uploadRepository.uploadImage(
                                    file = tempImage.file,
                                    name = tempImage.name,
                                    mimeType = tempImage.type
                                )
                                // The placeholder is found by its upload id; if the user deleted
                                // it meanwhile, nothing changes.
                                imagesState.update {
                                    it.map { wrapper ->
                                        if (wrapper.uploadId == id) {
                                            wrapper.copy(image = image)
                                        } else {
                                            wrapper
                                        }
                                    }
                                }
                                null
                            } catch (e: RepositoryException) {
                                logError("ImagesStepVM", "Failed to upload image", e)
                                e.error
                            }
                        }
                        job
                    }
                    errors += jobs.awaitAll().filterNotNull()
                } finally {
                    // The temporary copies are not needed once the uploads are done
                    withContext(ioDispatcher) {
                        copiedImages.forEach { (_, image) ->
                            image.file.delete()
                        }
                    }
                }

                if (errors.isNotEmpty()) {
                    // A single error shows its own message with err_general as fallback, while two
                    // or more collapse into one generic alert.
                    errors.singleOrNull()?.let {
                        infoAlertHelper.showError(it, R.string.err_general)
                    } ?: infoAlertHelper.showAlert(InfoAlert({ stringResource(R.string.err_general) }))
                }
            } finally {
                // Every entry of this call that is not uploaded is removed, which drops the
                // placeholders of failed copies and uploads even after an exception.
                imagesState.update {
                    // Entries from other concurrent calls are kept, because only this call's ids
                    // are checked.
                    it.filter { wrapper -> wrapper.hasPk || ids.none { (id, _) -> id == wrapper.uploadId } }
                }
            }

            val elapsed = start.elapsedNow()
            // The editor opens only when nothing failed, exactly one URI was picked and the whole
            // run took under four seconds; a 2 s upload opens it, a 5 s one does not. The last
            // list entry is used, which is this call's image unless another call appended after
            // it.
            if (errors.isEmpty() && imageUris.size == 1 && elapsed < DEBOUNCE_DELAY) {
                // A single image that was uploaded quickly is passed on right away
                val image = imagesState.value.lastOrNull()?.image
                image?.let(::openImageEditor)
            }
        }
    }

    companion object {
        /**
         * Time limit within which a single picked image opens in the editor automatically.
         */
        private val DEBOUNCE_DELAY = 4.seconds
    }
}
