/*
 * Decides whether to ask a signed-in user for a name and saves the answer. shouldPrompt merges a
 * persisted hide flag with the current user, and setUserName holds the typed text. Either button
 * hides the prompt permanently. Save also sends a parsed first and last name to the repository.
 */
package favorites2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.HiddenForeverStore
import app.core.logError
import app.util.NameParser
import app.repository.AuthUserRepository
import ch.bratator.android.data.RepositoryException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class UserNamePromptDialogVM(
    private val authUserRepository: AuthUserRepository,
    private val hiddenForeverPreferences: HiddenForeverStore,
) : ViewModel() {

    /**
     * Starts from the stored flag, then hidePromptForever sets it so shouldPrompt drops to false
     * at once.
     */
    private val userNamePromptState = MutableStateFlow(
        hiddenForeverPreferences.isHidden("user-name-prompt")
    )
    /**
     * Null until collected. It is true only when the prompt is not hidden, a user exists and that
     * user's fullName is null, so a user who already has a name is never prompted.
     */
    val shouldPrompt = combine(userNamePromptState, authUserRepository.observeCurrentUser()) { promptHidden, authUser ->
        !promptHidden && authUser != null && authUser.fullName == null
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    private val userNameState = MutableStateFlow("")
    val userNameFlow: StateFlow<String> = userNameState.asStateFlow()

    private fun hidePromptForever() {
        userNamePromptState.value = true
        hiddenForeverPreferences.hide("user-name-prompt")
    }

    fun onSaveButtonClicked() {
        // Hiding comes first, so even a blank name dismisses the prompt for good without any
        // update.
        hidePromptForever()
        val nameParser = NameParser(userNameState.value)
        if (nameParser.fullName.isNotBlank()) {
            viewModelScope.launch {
                // The update runs to completion even if the scope is cancelled
                withContext(NonCancellable) {
                    try {
                        authUserRepository.updateUser(
                            nameParser.firstName,
                            nameParser.lastName
                        )
                    } catch (repositoryException: RepositoryException) {
                        // Only RepositoryException is caught and logged, and the prompt stays
                        // hidden after a failure.
                        logError(TAG, "Failed to update user's name", repositoryException)
                    }
                }
            }
        }
    }

    fun onNotNowClicked() {
        hidePromptForever()
    }

    fun setUserName(userName: String) {
        userNameState.value = userName
    }

    companion object {
        private const val TAG = "UserNamePromptDialogVM"
    }
}
