/*
 * Checks which login methods an email address supports and reports the next LoginStep.
 * performSubmit reads the email field, queries AuthRepository in a viewModelScope coroutine, and
 * maps the answer: password login leads to LOGIN, passwordless or social login first requests an
 * OTP email and then leads to OTP, and anything else leads to REGISTER. A RepositoryException is
 * not rethrown; its error is passed back through onFinished instead.
 */
package login.forms.models

import androidx.lifecycle.viewModelScope
import form.FormResult
import form.FormViewModel
import app.form.fields.EmailFormField
import app.repository.AuthRepository
import ch.bratator.android.data.RepositoryException
import kotlinx.coroutines.launch
import login.LoginStep

/** [FormViewModel] to check email, corresponding to [LoginStep.EMAIL_CHECK]. */
class EmailCheckFormVM(
    private val authRepository: AuthRepository
) : FormViewModel<LoginStep>() {
    companion object {
        val repositoryFactory = ::AuthRepository
    }

    private val formFields = mapOf(
        "email" to EmailFormField("")
    )
    override fun getFields(): Map<String, EmailFormField> = formFields

    override fun performSubmit(onFinished: (FormResult<LoginStep>) -> Unit) {
        // If the email field yields null, submit returns without ever calling onFinished.
        val email = getFieldText("email") ?: return
        viewModelScope.launch {
            val checkResult = try {
                authRepository.checkAccount(email)
            } catch (e: RepositoryException) {
                return@launch onFinished(FormResult(error = e.error))
            }
            when {
                // Password is checked first, so an account that allows both password and
                // passwordless login goes to LOGIN.
                checkResult.canLoginPassword -> {
                    // Prompt user to enter password
                    onFinished(FormResult(step = LoginStep.LOGIN))
                }
                checkResult.canLoginPasswordless || checkResult.canLoginSocial -> {
                    try {
                        // Request to send OTP to user's email address
                        authRepository.requestOtpLogin(email)
                        // Prompt user to enter the OTP they received via email
                        onFinished(FormResult(step = LoginStep.OTP))
                    } catch (e: RepositoryException) {
                        // Unlike a failed account check, this result names EMAIL_CHECK, so the
                        // user stays on this step when the OTP request fails.
                        onFinished(FormResult(step = LoginStep.EMAIL_CHECK, error = e.error))
                    }
                }
                else -> {
                    // Prompt user to register
                    onFinished(FormResult(step = LoginStep.REGISTER))
                }
            }
        }
    }
}
