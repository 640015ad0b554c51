/*
 * Forwards contact requests to ApplicationService and passes the call's result through unwrapAny,
 * returning nothing to the caller.
 */
package app.repository

import app.coroutines.unwrapAny
import app.services.ApplicationService
import ch.bratator.android.model.ContactRequest

class ApplicationRepository(
    private val applicationService: ApplicationService,
) {

    object Defaults

    suspend fun sendContactRequest(contactRequest: ContactRequest) {
        applicationService.createContactRequest(contactRequest).unwrapAny()
    }
}
