/*
 * Implements MyListingUnreadService over a Retrofit-generated UnreadStateApi, reshaping the raw
 * rows in the mappers. For the counts, rows are summed by exact role string: applicant rows of 2
 * and 1 give an applicant count of 3. Rows of any other role are ignored.
 */
package app.services

import api.client.ApiResult
import api.client.makeApiCall
import api.endpoints.UnreadStateApi
import ch.bratator.android.model.MyListingUnreadState
import ch.bratator.android.model.UnreadCountsByRole
import retrofit2.Retrofit

class UnreadStateServiceImpl(retrofit: Retrofit) : MyListingUnreadService {
    private val api = retrofit.create(UnreadStateApi::class.java)

    /**
     * Unread chats of the participant's listings, keyed by listing pk.
     */
    override suspend fun getMyListingUnreadStates(myListingPk: Int): ApiResult<Map<Int, MyListingUnreadState>> =
        makeApiCall(
            apiCall = { api.getMyListingUnreadStates(myListingPk) },
            mapper = { states ->
                states.filter { it.listing != null }.associate {
                    // Rows with a null listing were filtered out just before, so the !! holds.
                    // With associate, a listing pk that appears twice keeps its last row.
                    it.listing!! to MyListingUnreadState(it.unreadAssistantChats, it.unreadUserChats)
                }
            }
        )

    /**
     * Unread chats of the participant as applicant and as advertiser.
     */
    override suspend fun getUnreadCounts(myListingPk: Int): ApiResult<UnreadCountsByRole> =
        makeApiCall(
            apiCall = { api.listRoleUnreadStates(myListingPk) },
            mapper = { states ->
                fun count(role: String) = states.filter { it.role == role }.sumOf { it.unreadCount }
                UnreadCountsByRole(applicant = count("applicant"), advertiser = count("advertiser"))
            }
        )
}
