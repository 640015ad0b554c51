/*
 * Follows one shareable collection from the repository once its pk is set, and derives whether it
 * is shared and which link it has. Sharing changes are sent with a busy flag that is set while
 * each request runs. The signed-in user is watched as well. When the profile has no full name, the
 * typed name is saved on the share button press.
 */
package favorites2

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.events.Analytics
import analytics.events.ShareableFavoritesEvent
import app.core.InfoAlertHelper
import app.core.logError
import app.coroutines.showError
import app.repository.AuthUserRepository
import app.repository.ShareableCollectionRepository
import app.util.NameParser
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.ShareableCollection
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The share dialog of a collection: switches sharing on or off, asks for a display name when the
 * profile has none, and gives the link to share.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ShareDialogViewModel(
    private val shareableCollectionRepository: ShareableCollectionRepository,
    private val authUserRepository: AuthUserRepository,
    private val infoAlertHelper: InfoAlertHelper,
    private val analytics: Analytics,
) : ViewModel() {

    private val collectionPkState = MutableStateFlow<Int?>(null)

    /**
     * flatMapLatest drops the previous collection's observation when the pk changes. Eagerly
     * starts collecting right away, so value is current when sharingUri reads it synchronously.
     */
    private val collection: StateFlow<ShareableCollection?> = collectionPkState
        .filterNotNull()
        .flatMapLatest { shareableCollectionRepository.observe(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** Null until the collection is known. */
    val sharedFlow: StateFlow<Boolean?> = collection
        .map { it?.isShared }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val busyState = MutableStateFlow(false)
    val busyFlow: StateFlow<Boolean> = busyState.asStateFlow()

    /**
     * False for a null user. True only for a user whose fullName is null, so an empty name does
     * not count as missing.
     */
    val needsFullName: StateFlow<Boolean> = authUserRepository.observeCurrentUser()
        .map { it != null && it.fullName == null }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val userNameState = MutableStateFlow("")
    val userNameFlow: StateFlow<String> = userNameState.asStateFlow()

    /** The link to the collection, once it is shared. */
    val sharingUri: Uri?
        get() = collection.value?.takeIf { it.isShared }?.sharingUrl?.let { Uri.parse(it.toString()) }

    fun setShareableCollectionPk(pk: Int) {
        collectionPkState.value = pk
    }

    fun onUserNameChanged(userName: String) {
        userNameState.value = userName
    }

    fun onSharedChanged(shared: Boolean) {
        // A toggle before any pk is set is ignored.
        val pk = collectionPkState.value ?: return
        viewModelScope.launch {
            busyState.value = true
            try {
                // The event is tracked only after the update returns, so a failed change is not
                // counted.
                shareableCollectionRepository.update(pk, shared)
                analytics.track(
                    if (shared) ShareableFavoritesEvent.ShareEnabledEvent else ShareableFavoritesEvent.ShareDisabledEvent,
                )
            } catch (e: RepositoryException) {
                infoAlertHelper.showError(e.error)
            } finally {
                // Runs whether the update succeeds, throws a repository error or is cancelled, so
                // busy always drops back to false.
                busyState.value = false
            }
        }
    }

    fun onShareButtonClicked() {
        // The share event is tracked on every press, whether or not a name is saved.
        analytics.track(ShareableFavoritesEvent.LinkSharedEvent)
        // The typed text is parsed into firstName, lastName and fullName. Only the blankness of
        // fullName is checked here.
        val name = NameParser(userNameState.value)
        // The name is asked for only when the profile has none; a blank entry is not saved.
        if (needsFullName.value && name.fullName.isNotBlank()) {
            analytics.track(ShareableFavoritesEvent.NameAddedEvent)
            viewModelScope.launch {
                // NonCancellable lets the name update finish even if viewModelScope is cancelled
                // right after the dialog closes.
                withContext(NonCancellable) {
                    try {
                        authUserRepository.updateUser(name.firstName, name.lastName)
                    } catch (e: RepositoryException) {
                        // A failure is only logged; the user sees no error and sharing is not held
                        // up.
                        logError("ShareDialogViewModel", "Failed to update user's name", e)
                    }
                }
            }
        }
    }
}
