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

/**
 * Implements SubscriptionService over Retrofit; every call goes through one Mutex, so requests
 * from one instance never overlap.
 */
internal class SubscriptionServiceImpl(retrofit: Retrofit) : SubscriptionService {

    private val subscriptionApi = retrofit.create(SubscriptionApi::class.java)
    /**
     * Shared by all methods here, so a delete, update or create waits for any call still in flight
     * on this instance.
     */
    private val mutex = Mutex()

    override suspend fun deleteSubscription(id: Int): ApiResult<Unit> =
        makeUnitApiCall(
            call = { subscriptionApi.deleteSubscription(id) },
            mutex = mutex,
        )

    override suspend fun updateSubscription(id: Int, subscription: Subscription): ApiResult<Subscription> =
        makeApiCall(
            call = {
                val dto = DtoMapper.toSubscriptionDTO(subscription, id)
                subscriptionApi.updateSubscription(id, dto)
            },
            mutex = mutex,
            mapper = { DtoMapper.toSubscription(it) },
        )

    /**
     * Sends only the id and the active flag, unlike updateSubscription, which sends the whole
     * mapped subscription.
     */
    override suspend fun updateSubscriptionActive(id: Int, active: Boolean): ApiResult<Subscription> =
        makeApiCall(
            call = {
                val dto = SubscriptionUpdateDTO(id = id, active = active)
                subscriptionApi.patchSubscription(id, dto)
            },
            mutex = mutex,
            mapper = { DtoMapper.toSubscription(it) },
        )

    override suspend fun createSubscription(subscription: Subscription): ApiResult<Subscription> =
        makeApiCall(
            call = {
                val dto = DtoMapper.toSubscriptionDTO(subscription)
                subscriptionApi.createSubscription(dto)
            },
            mutex = mutex,
            mapper = { DtoMapper.toSubscription(it) },
        )

    /**
     * The mapper converts each DTO in turn; an empty list from the server stays an empty list.
     */
    override suspend fun getSubscriptions(): ApiResult<List<Subscription>> =
        makeApiCall(
            call = {
                subscriptionApi.listSubscriptions()
            },
            mutex = mutex,
            mapper = { subscriptions ->
                subscriptions.map { DtoMapper.toSubscription(it) }
            },
        )
}
