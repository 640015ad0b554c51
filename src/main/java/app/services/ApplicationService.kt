/*
 * Declares suspend calls for checking chosen applications and sending a contact request.
 */
package app.services

import api.client.ApiResult
import ch.bratator.android.model.ContactRequest

interface ApplicationService {
    suspend fun hasChosenApplications(): ApiResult<Boolean>
    suspend fun createContactRequest(request: ContactRequest): ApiResult<Unit>
}
