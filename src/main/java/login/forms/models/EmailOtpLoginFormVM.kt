/*
 * Logs in with an email, a password and a one-time code in a single request. performSubmit reads
 * the three fields in order, then passes all of them to AuthRepository.logIn in a viewModelScope
 * coroutine. Success reports FormResult.EMPTY and a RepositoryException reports its error, both
 * through onFinished.
 */
package login.forms.models

import androidx.lifecycle.viewModelScope
import form.FormField
import form.FormResult
import form.FormViewModel
import app.form.fields.EmailFormField
import app.form.fields.OtpCodeFormField
import app.form.fields.PasswordFormField
import app.repository.AuthRepository
import ch.bratator.android.data.RepositoryException
import kotlinx.coroutines.launch

/** [FormViewModel] for logging in with email, password and One-time password. */
class EmailOtpLoginFormVM(private val authRepository: AuthRepository) : FormViewModel<Unit>() {
    companion object {
        val repositoryFactory = ::AuthRepository
    }

    /**
     * Fields are built with no argument, whereas EmailLoginFormVM passes an empty string.
     */
    private val formFields = mapOf(
        "email" to EmailFormField(),
        "password" to PasswordFormField(),
        "otp" to OtpCodeFormField()
    )
    override fun getFields(): Map<String, FormField> = formFields

    override fun performSubmit(onFinished: (FormResult<Unit>) -> Unit) {
        val email = getFieldText("email") ?: return
        val password = getFieldText("password") ?: return
        // A null from any of the three reads stops submit before logIn runs, and onFinished is not
        // invoked.
        val otp = getFieldText("otp") ?: return
        viewModelScope.launch {
            try {
                authRepository.logIn(email, password, otp)
                onFinished(FormResult.EMPTY)
            } catch (e: RepositoryException) {
                // Prompt user to retry
                onFinished(FormResult(error = e.error))
            }
        }
    }
}
