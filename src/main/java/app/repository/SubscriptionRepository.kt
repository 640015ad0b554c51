/*
 * Keeps a local paginated list of subscriptions in step with the remote service. The state flow is
 * the only cache. fetch resets the pager and loads from the start. create, update, delete and
 * setActive call the service and then patch the cached list in place instead of refetching. The
 * pager reads its offset from the state flow's item count. delete, fetch and setActive run on the
 * given dispatcher and cannot be cancelled.
 */
package app.repository

import app.coroutines.findByPk
import app.coroutines.toPaginationPage
import app.coroutines.unwrapAny
import app.coroutines.unwrapOrThrow
import app.core.SingleExecutionMonitor
import app.paging.create
import app.services.SubscriptionService
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Circle
import ch.bratator.android.model.Filters
import ch.bratator.android.model.Subscription
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

class SubscriptionRepository(
    private val service: SubscriptionService,
    private val dispatcher: CoroutineDispatcher,
) {

    private val mutex = SingleExecutionMonitor()
    private val stateFlow = createState<Subscription>()
    private val pager = create(
        offset = stateFlow::countItems,
        fetch = {
            service.getSubscriptions()
                .unwrapOrThrow()
                .toPaginationPage()
        },
    )

    /**
     * Sends a new subscription with id 0 and active true, then puts the server's returned copy at
     * the head of the list. If unwrapOrThrow throws, the list is left unchanged.
     */
    suspend fun create(
        name: String,
        bounds: Bounds,
        filters: Filters,
        circle: Circle?,
    ) = with(Subscription(0, name, true, bounds, filters, circle)) {
        val subscription = service.createSubscription(this).unwrapOrThrow()
        stateFlow.transformItems { listOf(subscription) + it }
    }

    // Runs to completion even if the caller is cancelled
    suspend fun delete(id: Int) = withContext(dispatcher + NonCancellable) {
        service.deleteSubscription(id).unwrapAny()
        // The cached item is removed only after unwrapAny returns, so a throw there keeps it in
        // place.
        stateFlow.removeAt(id)
    }

    suspend fun fetch() = withContext(dispatcher + NonCancellable) {
        mutex.executeOrSkip {
            // Resetting first makes this a reload from the beginning rather than a next-page load.
            pager.reset()
            stateFlow.fetchNextPage(pager)
        }
    }

    fun observe(): StateFlow<PaginatedState<Subscription>> = stateFlow.asStateFlow()

    fun clear() = stateFlow.clear()

    suspend fun setActive(id: Int, active: Boolean) = withContext(dispatcher + NonCancellable) {
        // The item before the change is kept for rollback. If the id is not cached, backup is null
        // and only the server call has any effect.
        val backup = stateFlow.value.data?.run { findByPk(id) }
        runWithOptimisticUpdate(
            block = {
                val result = service.updateSubscriptionActive(id, active).unwrapOrThrow()
                stateFlow.replaceAt(id, result)
            },
            optimistic = {
                if (backup != null) {
                    stateFlow.updateAt(id) { subscription ->
                        subscription.copy(active = active)
                    }
                }
            },
            rollback = {
                if (backup != null) {
                    stateFlow.replaceAt(id, backup)
                }
            },
        )
    }

    suspend fun update(
        id: Int,
        name: String,
        bounds: Bounds,
        filters: Filters,
        circle: Circle?,
    ) = with(Subscription(id, name, true, bounds, filters, circle)) {
        // The server's result replaces the cached entry, and active is always sent as true.
        val subscription = service.updateSubscription(id, this).unwrapOrThrow()
        stateFlow.replaceAt(id, subscription)
    }
}
