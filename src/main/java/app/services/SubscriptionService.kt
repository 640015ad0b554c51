package app.services

import api.client.ApiResult
import ch.bratator.android.model.Subscription

/**
 * Type-safe accessor for the Subscription API.
 *
 * This interface abstracts around using the REST endpoints directly by providing helper
 * functions for working with the data types.
 */
interface SubscriptionService {

    suspend fun deleteSubscription(
        subscriptionId: Int
    ): ApiResult<Unit>

    /**
     * Sends a whole Subscription for the given id and returns the server's version.
     */
    suspend fun updateSubscription(
        subscriptionId: Int,
        subscription: Subscription
    ): ApiResult<Subscription>

    /**
     * Changes only the active flag, so callers need not send a full Subscription.
     */
    suspend fun updateSubscriptionActive(
        subscriptionId: Int,
        active: Boolean
    ): ApiResult<Subscription>

    suspend fun createSubscription(
        subscription: Subscription
    ): ApiResult<Subscription>

    /**
     * Returns all subscriptions as one list, with no limit or offset parameters.
     */
    suspend fun getSubscriptions(): ApiResult<List<Subscription>>
}
