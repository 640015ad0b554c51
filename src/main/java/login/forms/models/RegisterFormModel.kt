/*
 * Backs a registration form with five fields kept under string keys. Submitting reads every field,
 * splits the full name into first and last name, and registers the account on the view model's
 * coroutine scope. After a successful registration the normalized phone number is saved as a
 * separate user update. A failure there is only reported, so the form still finishes successfully.
 */
package login.forms.models

import androidx.lifecycle.viewModelScope
import app.core.reportCritical
import app.form.fields.EmailFormField
import app.form.fields.FullNameFormField
import app.form.fields.PasswordFormField
import app.form.fields.PhoneFormField
import app.util.NameParser
import app.repository.AuthRepository
import app.repository.AuthUserRepository
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.Registration
import form.FormField
import form.FormResult
import form.FormViewModel
import kotlinx.coroutines.launch

internal class RegisterFormModel(
    private val authRepository: AuthRepository,
    private val authUserRepository: AuthUserRepository
) : FormViewModel<Unit>() {

    companion object

    /**
     * These keys must match the ones performSubmit reads, or submission stops early.
     */
    private val formFields: Map<String, FormField> = mapOf(
        "email" to EmailFormField(),
        "fullName" to FullNameFormField(),
        "phone" to PhoneFormField(),
        "password1" to PasswordFormField(),
        "password2" to PasswordFormField()
    )

    override fun getFields(): Map<String, FormField> = formFields

    /**
     * Strip phone number of any non necessary characters.
     *
     * @return The trimmed phone number.
     */
    private fun normalizePhone(phone: String): String = phone
        .trim()
        .replace(Regex("[*+()/\\-\\s#,;]"), "")

    /**
     * Attempt to update the user's phone number. If not successful, simply report exception.
     */
    private suspend fun updatePhoneNumber(phone: String) {
        try {
            // Only the phone argument is set, and the first two are null. Stripping removes spaces
            // and the listed symbols, so "+1 (23) 45-6" becomes "123456".
            authUserRepository.updateUser(null, null, normalizePhone(phone))
        } catch (e: RepositoryException) {
            reportCritical(
                "RegisterFormModel",
                "Failed to update user's phone number",
                e
            )
        }
    }

    override fun performSubmit(onFinished: (FormResult<Unit>) -> Unit) {
        val email = getFieldText("email") ?: return
        val fullName = getFieldText("fullName") ?: return
        val phone = getFieldText("phone") ?: return
        val password1 = getFieldText("password1") ?: return
        val password2 = getFieldText("password2") ?: return
        val nameParser = NameParser(fullName)

        viewModelScope.launch {
            try {
                authRepository.register(
                    registration = Registration(
                        email = email,
                        firstName = nameParser.firstName,
                        lastName = nameParser.lastName,
                        password1 = password1,
                        password2 = password2
                    )
                )
                // This runs only after register returns and inside the same try. Its own
                // repository errors are caught in updatePhoneNumber, so they never reach the catch
                // below.
                updatePhoneNumber(phone)
                onFinished(FormResult.EMPTY)
            } catch (e: RepositoryException) {
                onFinished(FormResult(error = e.error))
            }
        }
    }
}
