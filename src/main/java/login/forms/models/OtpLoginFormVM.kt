/*
 * Logs in with an email and a one-time code, without a password. performSubmit reads both fields,
 * then in a viewModelScope coroutine passes the code to AuthRepository.logIn as loginToken. The
 * outcome comes back through onFinished as FormResult.EMPTY or the RepositoryException's error.
 */
package login.forms.models

import androidx.lifecycle.viewModelScope
import form.FormField
import form.FormResult
import form.FormViewModel
import app.form.fields.EmailFormField
import app.form.fields.OtpCodeFormField
import app.repository.AuthRepository
import ch.bratator.android.data.RepositoryException
import kotlinx.coroutines.launch

/** [FormViewModel] to login with One-time password. */
class OtpLoginFormVM(private val authRepository: AuthRepository) : FormViewModel<Unit>() {
    companion object {
        val repositoryFactory = ::AuthRepository
    }

    private val formFields = mapOf(
        "email" to EmailFormField(),
        "otp" to OtpCodeFormField()
    )
    override fun getFields(): Map<String, FormField> = formFields

    override fun performSubmit(onFinished: (FormResult<Unit>) -> Unit) {
        val email = getFieldText("email") ?: return
        // A null from either read ends submit without calling onFinished.
        val otp = getFieldText("otp") ?: return
        viewModelScope.launch {
            try {
                // The argument must be named, because the second positional parameter of logIn
                // takes the password.
                authRepository.logIn(email, loginToken = otp)
                onFinished(FormResult.EMPTY)
            } catch (e: RepositoryException) {
                // Prompt user to retry
                onFinished(FormResult(error = e.error))
            }
        }
    }
}
