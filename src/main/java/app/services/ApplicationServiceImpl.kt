/*
 * Implements ApplicationService with an ApplicationApi proxy built from the injected Retrofit, and
 * sends each request through makeApiCall or makeUnitApiCall. The chosen-applications check fetches
 * a list and reduces it to a Boolean. A contact request is converted to a DTO before it is sent.
 */
package app.services

import api.client.ApiResult
import api.client.DtoMapper
import api.client.makeApiCall
import api.client.makeUnitApiCall
import api.endpoints.ApplicationApi
import ch.bratator.android.api.dtos.ApplicationDTO
import ch.bratator.android.model.ContactRequest
import retrofit2.Retrofit

class ApplicationServiceImpl(retrofit: Retrofit) : ApplicationService {
    private val api = retrofit.create(ApplicationApi::class.java)

    override suspend fun hasChosenApplications(): ApiResult<Boolean> {
        return makeApiCall(
            { api.getApplications(status = "chos") },
            mapper = HasApplicationsMapper
        )
    }

    override suspend fun createContactRequest(request: ContactRequest): ApiResult<Unit> {
        return makeUnitApiCall {
            // The conversion runs inside the block passed to makeUnitApiCall, not before the call.
            val requestDTO = with(DtoMapper) { request.toContactRequestDTO() }
            api.createContactRequest(requestDTO)
        }
    }

    private object HasApplicationsMapper: (List<ApplicationDTO>) -> Boolean {
        /**
         * An empty list maps to false, and a list with any entry maps to true.
         */
        override fun invoke(applications: List<ApplicationDTO>): Boolean {
            return applications.isNotEmpty()
        }
    }
}
