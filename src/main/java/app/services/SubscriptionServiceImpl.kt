/*
 * Handles create, read, update and delete for subscriptions through SubscriptionApi, returning
 * results as ApiResult. Each method converts input with DtoMapper or builds a
 * SubscriptionUpdateDTO directly. It then hands the request lambda and the one shared mutex to
 * makeApiCall or makeUnitApiCall, and maps any response body back with toSubscription.
 */
package app.services

import api.client.ApiResult
import api.client.DtoMapper
import api.client.makeApiCall
import api.client.makeUnitApiCall
import api.endpoints.SubscriptionApi
import ch.bratator.android.api.dtos.SubscriptionUpdateDTO
import ch.bratator.android.model.Subscription
import kotlinx.coroutines.sync.Mutex
import retrofit2.Retrofit

internal class SubscriptionServiceImpl(retrofit: Retrofit) : SubscriptionService {

    private val subscriptionApi = retrofit.create(SubscriptionApi::class.java)
    /**
     * Shared by every method of this instance.
     */
    private val mutex = Mutex()

    /**
     * Uses makeUnitApiCall because no body is mapped; the result only reports success or failure.
     */
    override suspend fun deleteSubscription(id: Int): ApiResult<Unit> =
        makeUnitApiCall(
            apiCall = { subscriptionApi.deleteSubscription(id) },
            mutex = mutex,
        )

    /**
     * Sends the whole subscription as a replacement, passing id both into the DTO and as the path
     * argument.
     */
    override suspend fun updateSubscription(id: Int, subscription: Subscription): ApiResult<Subscription> =
        makeApiCall(
            apiCall = {
                val dto = with(DtoMapper) { subscription.toSubscriptionDTO(id) }
                subscriptionApi.updateSubscription(id, dto)
            },
            mutex = mutex,
            mapper = { with(DtoMapper) { it.toSubscription() } },
        )

    /**
     * Sends only pk and the active flag through the patch endpoint, so other fields are not
     * included in the request.
     */
    override suspend fun updateSubscriptionActive(id: Int, active: Boolean): ApiResult<Subscription> =
        makeApiCall(
            apiCall = {
                val dto = SubscriptionUpdateDTO(pk = id, active = active)
                subscriptionApi.patchSubscription(id, dto)
            },
            mutex = mutex,
            mapper = { with(DtoMapper) { it.toSubscription() } },
        )

    /**
     * Builds the DTO without an id argument, unlike the update path.
     */
    override suspend fun createSubscription(subscription: Subscription): ApiResult<Subscription> =
        makeApiCall(
            apiCall = {
                val dto = with(DtoMapper) { subscription.toSubscriptionDTO() }
                subscriptionApi.createSubscription(dto)
            },
            mutex = mutex,
            mapper = { with(DtoMapper) { it.toSubscription() } },
        )

    /**
     * Each element is mapped on its own, so an empty response list yields an empty result list.
     */
    override suspend fun getSubscriptions(): ApiResult<List<Subscription>> =
        makeApiCall(
            apiCall = {
                subscriptionApi.getSubscriptions()
            },
            mutex = mutex,
            mapper = { subscriptions ->
                subscriptions.map { with(DtoMapper) { it.toSubscription() } }
            },
        )
}
