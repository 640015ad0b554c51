package app.services

import api.client.ApiResult
import ch.bratator.android.model.MyListingUnreadState
import ch.bratator.android.model.UnreadCountsByRole

interface MyListingUnreadService {
    /**
     * The result map is keyed by Int, one MyListingUnreadState per key.
     */
    suspend fun getMyListingUnreadStates(myListingPk: Int): ApiResult<Map<Int, MyListingUnreadState>>
    suspend fun getUnreadCounts(myListingPk: Int): ApiResult<UnreadCountsByRole>
}
