/*
 * Backs the profile screen by combining the stored user from AuthUserRepository with three locally
 * edited text fields. onActivate fills the fields from the cached user, refreshes it from the
 * server and fills them again, each time only while nothing has been edited. Saving trims and
 * sends the fields, shows a progress alert, and on success resets the edit baseline and pops back.
 * Photo upload and removal run on their own and are flagged through isLoading. Failures become
 * error alerts.
 */
package app.profile

import analytics.events.Analytics
import analytics.events.ProfileEvents
import android.net.Uri
import app.common.LifeCycleAwareViewModel
import app.core.ImageCopier
import app.core.InfoAlertHelper
import app.core.NavigationHelper
import app.core.dirtyTrackingState
import app.core.logWarning
import app.core.urls
import app.coroutines.emitOpenUrl
import app.coroutines.mapState
import app.coroutines.showError
import app.events.ProfileUpdatedEvent
import app.repository.AuthUserRepository
import ch.bratator.android.data.RepositoryException
import java.io.IOException
import java.net.URI
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The profile screen's state: the signed-in user's name and phone as edited here, the avatar and
 * the email of the stored user. Saving sends the edits and closes the screen with
 * [ProfileUpdatedEvent]; a new photo is uploaded (or removed) at once.
 */
class ProfileViewModel(
    private val authUserRepository: AuthUserRepository,
    private val imageCopier: ImageCopier,
    private val navigationHelper: NavigationHelper,
    private val infoAlertHelper: InfoAlertHelper,
    private val analytics: Analytics,
) : LifeCycleAwareViewModel() {

    /**
     * Single source for the avatar, the email and the pk. It is read again after each fetch and is
     * null when there is no user.
     */
    private val user = authUserRepository.observeCurrentUser()
    /**
     * True only while a photo is uploaded or removed. Saving shows the progress alert instead.
     */
    private val loadingState = MutableStateFlow(false)
    /**
     * showUser writes these fields through update, which the isDirty doc treats as the loaded or
     * saved baseline. The change handlers assign value directly, as user edits.
     */
    private val firstNameState = dirtyTrackingState("")
    private val lastNameState = dirtyTrackingState("")
    private val phoneNumberState = dirtyTrackingState("")
    /**
     * The server's message for the phone field. Any phone edit clears it, and a failed save sets
     * it.
     */
    private val phoneNumberErrorState = MutableStateFlow<String?>(null)

    val isLoading: StateFlow<Boolean> = loadingState.asStateFlow()
    /**
     * Null both when there is no user and when the user has no photo.
     */
    val avatarUri: StateFlow<URI?> = user.mapState { it?.photo }
    val emailAddress: StateFlow<String> = user.mapState { it?.email.orEmpty() }
    val firstName: StateFlow<String> = firstNameState
    val lastName: StateFlow<String> = lastNameState
    val phoneNumber: StateFlow<String> = phoneNumberState
    val phoneNumberError: StateFlow<String?> = phoneNumberErrorState.asStateFlow()

    /** The avatar's placeholder index: the user's pk, null until a user is known. */
    val messageResId: Int? get() = user.value?.pk

    /** True when a field differs from what was last loaded or saved. */
    val isDirty: Boolean get() = firstNameState.isDirty || lastNameState.isDirty || phoneNumberState.isDirty

    /**
     * The opened event is tracked once per view-model instance, not on every activation.
     */
    init {
        analytics.trackEvent(ProfileEvents.ProfileOpenedEvent)
    }

    /**
     * Runs on each activation. It shows the cached user first, then refreshes, then shows the
     * result. A failed refresh is only logged, and the cached values stay.
     */
    override suspend fun onActivate() {
        // Edits in progress are kept; only an untouched form takes the stored user's values.
        user.value?.let { if (!isDirty) showUser(it.firstName, it.lastName, it.phoneNumber) }
        try {
            authUserRepository.fetch()
        } catch (e: RepositoryException) {
            logWarning(TAG, "Failed to refresh the user", e)
        }
        // A second pass picks up the refreshed user. The isDirty check again protects edits typed
        // while fetch was running.
        user.value?.let { if (!isDirty) showUser(it.firstName, it.lastName, it.phoneNumber) }
    }

    /**
     * Null fields become empty strings, so the text fields never hold null.
     */
    private fun showUser(firstName: String?, lastName: String?, phoneNumber: String?) {
        firstNameState.update(firstName.orEmpty())
        lastNameState.update(lastName.orEmpty())
        phoneNumberState.update(phoneNumber.orEmpty())
    }

    fun onFirstNameChanged(value: String) {
        firstNameState.value = value
    }

    fun onLastNameChanged(value: String) {
        lastNameState.value = value
    }

    fun onPhoneNumberChanged(value: String) {
        phoneNumberState.value = value
        // Any phone edit clears the old server message, so it never stays under changed input.
        phoneNumberErrorState.value = null
    }

    /** The email is changed on the website's account page. */
    fun onEmailAddressClicked() {
        navigationHelper.emitOpenUrl(urls.emailUrl)
    }

    fun onSaveClicked() {
        runAction {
            infoAlertHelper.showProgressAlert()
            try {
                // Fields are trimmed before sending, so "  a b  " is sent as "a b".
                authUserRepository.updateUser(firstNameState.value.trim(), lastNameState.value.trim(), phoneNumberState.value.trim())
            } catch (e: RepositoryException) {
                // Keeps only the first phone_number message. When the error has none, this sets
                // null and so clears an earlier message.
                phoneNumberErrorState.value = e.error.fieldMessages?.get("phone_number")?.firstOrNull()
                infoAlertHelper.showError(e.error)
                // Returning keeps the screen open with the edits. The finally block still runs, so
                // the alert is handled on both paths.
                return@runAction
            } finally {
                infoAlertHelper.dismissIfFinished()
            }
            // Storing the trimmed values as the new baseline makes isDirty false before the screen
            // pops.
            showUser(firstNameState.value.trim(), lastNameState.value.trim(), phoneNumberState.value.trim())
            analytics.trackEvent(ProfileEvents.ProfileUpdatedEvent)
            // Pops with ProfileUpdatedEvent as the result for the screen below.
            navigationHelper.popBackStack(result = ProfileUpdatedEvent)
        }
    }

    fun onPhotoSelected(uri: Uri) {
        runAction {
            loadingState.value = true
            try {
                // The picked content is copied to a temp file first. An IOException while reading
                // it is only logged, with no alert.
                val image = imageCopier.copyImageUriToTempFile(uri)
                try {
                    authUserRepository.uploadProfilePhoto(image.file, image.name, image.type)
                } finally {
                    // The temp file is deleted whether or not the upload succeeds.
                    image.file.delete()
                }
                // Tracked only after a successful upload.
                analytics.trackEvent(ProfileEvents.ProfilePhotoUploadedEvent)
            } catch (e: RepositoryException) {
                infoAlertHelper.showError(e.error)
            } catch (e: IOException) {
                logWarning(TAG, "Failed to read the chosen photo", e)
            } finally {
                // The flag is reset on success, on both handled failures and on anything else
                // thrown.
                loadingState.value = false
            }
        }
    }

    fun onRemovePhotoButtonClicked() {
        runAction {
            loadingState.value = true
            try {
                authUserRepository.removeProfilePhoto()
                analytics.trackEvent(ProfileEvents.ProfilePhotoRemovedEvent)
            } catch (e: RepositoryException) {
                infoAlertHelper.showError(e.error)
            } finally {
                loadingState.value = false
            }
        }
    }

    companion object {
        private const val TAG = "ProfileViewModel"
    }
}
