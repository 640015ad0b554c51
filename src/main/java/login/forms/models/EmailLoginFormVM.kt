/*
 * Logs in with an email address and a password. performSubmit reads both fields and calls
 * AuthRepository.logIn in a viewModelScope coroutine. It reports FormResult.EMPTY through
 * onFinished on success, or the RepositoryException's error on failure.
 */
package login.forms.models

import androidx.lifecycle.viewModelScope
import form.FormField
import form.FormResult
import form.FormViewModel
import app.form.fields.EmailFormField
import app.form.fields.PasswordFormField
import app.repository.AuthRepository
import ch.bratator.android.data.RepositoryException
import kotlinx.coroutines.launch

/** [FormViewModel] for logging in with email and password. */
class EmailLoginFormVM(private val authRepository: AuthRepository) : FormViewModel<Unit>() {
    companion object {
        val repositoryFactory = ::AuthRepository
    }

    private val formFields = mapOf(
        "email" to EmailFormField(""),
        "password" to PasswordFormField("")
    )
    override fun getFields(): Map<String, FormField> = formFields

    override fun performSubmit(onFinished: (FormResult<Unit>) -> Unit) {
        val email = getFieldText("email") ?: return
        // If either field yields null, submit returns silently and onFinished is never called.
        val password = getFieldText("password") ?: return
        viewModelScope.launch {
            try {
                authRepository.logIn(email, password)
                // Reached only if logIn returns without throwing.
                onFinished(FormResult.EMPTY)
            } catch (e: RepositoryException) {
                // Prompt user to retry
                onFinished(FormResult(error = e.error))
            }
        }
    }
}
