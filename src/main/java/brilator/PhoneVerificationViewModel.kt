/*
 * Backs the phone verification screen with one StateFlow per field, written only through the
 * on…Changed calls and read by the UI. onContinueClicked is the single action, and its branch
 * depends on pendingPk, which is null before a code is requested and holds the number's pk
 * afterwards. A verified result at either stage emits on events; otherwise the code field opens
 * with a text naming the channel. reset puts every value back to its start so a new visit does not
 * inherit the last one.
 */
package brilator

import android.content.res.Resources
import app.common.LifeCycleAwareViewModel
import app.core.InfoAlertHelper
import app.coroutines.showError
import app.repository.PhoneNumberRepository
import ch.bratator.android.R
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.PhoneNumberVerificationType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Verifies a phone number in two steps: continue sends a code by the chosen channel
 * (PhoneNumberRepository.beginVerification), then continue with the received code confirms it
 * (completeVerification). [events] emits once the number is verified.
 */
class PhoneVerificationViewModel(
    private val phoneNumberRepository: PhoneNumberRepository,
    private val infoAlertHelper: InfoAlertHelper,
    private val resources: Resources,
) : LifeCycleAwareViewModel() {

    private val phoneNumberState = MutableStateFlow("")
    val phoneNumber = phoneNumberState.asStateFlow()
    private val errorMessageState = MutableStateFlow<String?>(null)
    val errorMessage = errorMessageState.asStateFlow()
    private val verificationTypeState = MutableStateFlow(PhoneNumberVerificationType.SMS)
    val verificationType = verificationTypeState.asStateFlow()
    private val tokenState = MutableStateFlow("")
    val token = tokenState.asStateFlow()
    private val tokenInfoState = MutableStateFlow("")
    val tokenInfo = tokenInfoState.asStateFlow()

    /** True once a code was sent: the number is then fixed and the code field is shown. */
    private val isEnabledState = MutableStateFlow(false)
    val isEnabled = isEnabledState.asStateFlow()

    /**
     * extraBufferCapacity 1 lets emit return without waiting for a slow collector; with no
     * collector the signal is lost.
     */
    private val eventsFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val events: SharedFlow<Unit> = eventsFlow.asSharedFlow()

    /** The pk of the number the code was sent for. */
    private var pendingPk: Int? = null

    /**
     * Typing clears a shown error, as does editing the code below.
     */
    fun onPhoneNumberChanged(phoneNumber: String) {
        phoneNumberState.value = phoneNumber
        errorMessageState.value = null
    }

    fun onVerificationTypeChanged(type: PhoneNumberVerificationType) {
        verificationTypeState.value = type
    }

    fun onTokenChanged(token: String) {
        tokenState.value = token
        errorMessageState.value = null
    }

    fun onContinueClicked() {
        // The progress alert opens first, and dismissIfFinished runs in finally on success and
        // failure alike.
        runAction {
            infoAlertHelper.showProgressAlert()
            try {
                val pk = pendingPk
                // With no pk yet, a code is requested by the chosen channel; otherwise the entered
                // code is confirmed for the pending pk.
                val number = if (pk == null) {
                    phoneNumberRepository.beginVerification(phoneNumberState.value, verificationTypeState.value)
                } else {
                    phoneNumberRepository.completeVerification(pk, tokenState.value)
                }
                // A number that comes back verified from the first call is accepted at once, with
                // no code step.
                if (number.verified) {
                    eventsFlow.emit(Unit)
                } else {
                    // Keeping the pk makes the next continue confirm the code instead of sending
                    // another one.
                    pendingPk = number.pk
                    isEnabledState.value = true
                    // Picks the SMS or call wording and formats in the number as the server
                    // returned it.
                    tokenInfoState.value = resources.getString(
                        when (verificationTypeState.value) {
                            PhoneNumberVerificationType.SMS -> R.string.phone_verification_code_sent_sms
                            PhoneNumberVerificationType.PHONE_CALL -> R.string.phone_verification_code_sent_call
                        },
                        number.phoneNumber,
                    )
                }
            } catch (ex: RepositoryException) {
                // A field error is shown under the phone number; anything else as an alert.
                val fieldMessage = ex.error.getFieldMessage("phone_number") ?: ex.error.getFieldMessage("token")
                // phone_number is checked before token, and only the first message found is shown.
                if (fieldMessage != null) errorMessageState.value = fieldMessage else infoAlertHelper.showError(ex.error)
            } finally {
                infoAlertHelper.dismissIfFinished()
            }
        }
    }

    /** Forgets the entered number, channel and code, so the next visit starts empty. */
    fun reset() {
        pendingPk = null
        phoneNumberState.value = ""
        errorMessageState.value = null
        verificationTypeState.value = PhoneNumberVerificationType.SMS
        tokenState.value = ""
        tokenInfoState.value = ""
        isEnabledState.value = false
    }
}
