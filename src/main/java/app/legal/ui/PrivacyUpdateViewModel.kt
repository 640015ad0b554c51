/*
 * Holds the waiting, show or hide state of the privacy-update message, starting at waiting. The
 * screen calls loadMessageShownStatus first, which asks the checker on the injected dispatcher
 * whether an update is required. dismissMessage hides the message and then tells the checker to
 * refresh.
 */
package app.legal.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.privacy.PrivacyUpdateChecker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrivacyUpdateViewModel(
  privacyUpdateUseCase: PrivacyUpdateChecker,
  private val ioDispatcher: CoroutineDispatcher,
) : ViewModel() {

  private val useCase = privacyUpdateUseCase
  private val mutableMessageState = MutableStateFlow(MessageState.WAITING_DATA)
  val messageState: StateFlow<MessageState> = mutableMessageState.asStateFlow()

  fun loadMessageShownStatus() {
    viewModelScope.launch {
      // isUpdateRequired is read on the injected dispatcher, and the result is written back on the
      // view model scope's context.
      val shouldShowMessage = withContext(ioDispatcher) {
        if (useCase.isUpdateRequired) MessageState.SHOW_MESSAGE else MessageState.HIDE_MESSAGE
      }
      mutableMessageState.update {
        shouldShowMessage
      }
    }
  }

  fun dismissMessage() {
    // The state is set before the refresh so the card disappears without waiting for the
    // background work.
    mutableMessageState.update {
      MessageState.HIDE_MESSAGE
    }
    viewModelScope.launch(ioDispatcher) {
      useCase.refresh()
    }
  }

  enum class MessageState {
    WAITING_DATA, SHOW_MESSAGE, HIDE_MESSAGE
  }
}
