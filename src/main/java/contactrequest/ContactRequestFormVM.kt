/*
 * Backs a contact request form for one application. It builds five form fields, seeded from
 * Preferences or a default message, and refreshes the signed-in user in the background. On submit
 * it turns the field texts into a ContactRequest, waits for the contact request screen's entry
 * point, sends the request and tracks analytics. It then refreshes the application thread and
 * opens its detail URL when a thread key exists. The message and subscription choice persist
 * through saveText and setSubscribed.
 */
package contactrequest

import android.content.res.Resources

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import ch.bratator.android.R
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.ContactRequest

import app.core.Preferences
import app.core.NavigationHelper
import app.core.BratatorUrlsHandler
import app.core.ScreenName
import app.core.NotBlankRule
import app.form.fields.EmailFormField
import app.form.fields.FullNameFormField
import app.form.fields.PhoneFormField
import app.core.logCriticalError
import app.core.urls

import form.FormField
import form.FormResult
import form.FormViewModel

import app.repository.ApplicationRepository
import app.repository.ApplicationThreadRepository
import app.repository.AuthUserRepository

import app.util.NameParser

import analytics.events.Analytics
import analytics.events.ApplyForFlatEvents

import kotlinx.coroutines.launch

class ContactRequestFormVM(
    state: SavedStateHandle,
    resources: Resources,
    private val authUserRepository: AuthUserRepository,
    private val applicationRepository: ApplicationRepository,
    private val applicationThreadRepository: ApplicationThreadRepository,
    private val navigationHelper: NavigationHelper,
    private val analytics: Analytics,
    private val bratatorUrlsHandler: BratatorUrlsHandler,
    private val appPreferences: Preferences,
) : FormViewModel<Unit>() {

    /**
     * The "pk" entry must be in the saved state; if it is missing, the !! throws while the view
     * model is being built.
     */
    private val applicationPk: Int = state.get<Int>("pk")!!

    private val defaultText = resources.getString(R.string.default_contact_message)
    /**
     * Read once at construction, so a later saveText call does not change this value inside the
     * same instance.
     */
    private val savedText = appPreferences.contactFormMessage

    val authUser = authUserRepository.observeCurrentUser()

    private val fields: Map<String, FormField>

    override fun getFields(): Map<String, FormField> = fields

    init {
        // Only a RepositoryException from the fetch is caught; it is logged and the form is still
        // built.
        viewModelScope.launch {
            try {
                authUserRepository.fetch()
            } catch (e: RepositoryException) {
                logCriticalError("ContactRequestFormVM", "Failed to fetch user", e)
            }
        }

        // A saved message wins over the default text. The subscribe field holds "true" or "false"
        // as a string and starts as "true" when no preference is stored.
        fields = mapOf(
            "text" to FormField(
                initialValue = savedText ?: defaultText,
                validationRules = listOf(NotBlankRule),
            ),
            "fullName" to FullNameFormField(),
            "phone" to PhoneFormField(),
            "email" to EmailFormField(),
            "subscribe" to FormField(
                initialValue = appPreferences.createSubscriptionFromContactRequest?.toString() ?: true.toString(),
            ),
        )
    }

    fun setSubscribed(subscribed: Boolean) {
        appPreferences.setCreateSubscriptionFromContactRequest(subscribed)
    }

    fun saveText() {
        // If the text field yields null, nothing is saved.
        appPreferences.setContactFormMessage(getFieldText("text") ?: return)
    }

    override fun performSubmit(onFinished: (FormResult<Unit>) -> Unit) {
        // A null from any of these four fields makes submit return early, without ever calling
        // onFinished.
        val text = getFieldText("text") ?: return
        val name = getFieldText("fullName") ?: return
        val phone = getFieldText("phone") ?: return
        val email = getFieldText("email") ?: return
        // A null subscribe text turns into false here, as does any text other than "true".
        val subscribe = getFieldText("subscribe").toBoolean()
        val fullName = NameParser(name)

        val request = ContactRequest(
            applicationPk,
            email = email,
            firstName = fullName.firstName,
            lastName = fullName.lastName,
            phoneNumber = phone,
            text = text,
            createSubscription = subscribe,
        )

        viewModelScope.launch {
            // Suspends until the entry point is reached, so the request is sent only after that.
            navigationHelper.awaitEntryPoint(ScreenName.ContactRequestScreen)

            try {
                applicationRepository.sendContactRequest(request)

                // The flag is true whenever the sent text differs from the default resource
                // string, for example when a saved, edited message was used.
                analytics.track(
                    ApplyForFlatEvents.ApplyForFlatConfirmedEvent(
                        contactFormCustomMessageChecked = text != defaultText,
                    )
                )

                applicationThreadRepository.fetch(applicationPk)
                // Reads the thread info that the fetch just refreshed.
                val appThreadPk = applicationThreadRepository.getThreadInfo(applicationPk)?.applicationThreadPk

                // With no thread key, the flow ends with FormResult(null) and no URL is opened.
                if (appThreadPk == null) {
                    onFinished(FormResult(null))
                    return@launch
                }

                bratatorUrlsHandler.handleUrl(
                    urls.applicationDetailUrl(appThreadPk)
                )
                onFinished(FormResult(Unit))
            } catch (e: RepositoryException) {
                onFinished(FormResult(error = e.error))
            }
        }
    }

    companion object {
        val defaultApplicationType: ApplicationRepository.Defaults = ApplicationRepository.Defaults
    }
}
