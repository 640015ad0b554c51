/*
 * Declares fetching a list of pins filtered by the given PinQueryParams.
 */
package app.services

import api.client.ApiResult
import ch.bratator.android.model.Pin
import ch.bratator.android.model.PinQueryParams

interface PinService {
    suspend fun getPins(
        queryParams: PinQueryParams,
    ): ApiResult<List<Pin>>
}
