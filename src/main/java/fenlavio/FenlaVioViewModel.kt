/*
 * Holds the editor state for one subscription (pk, name, circle, filters) and sends the navigation
 * requests that open the editor or the creation route. openEditor and startCreatingSubscription
 * first call reset, which rebuilds the state from bounds, defaultName and defaultFilters, so those
 * should be set beforehand. editSubscription skips reset and loads everything from an existing
 * subscription instead.
 */
package fenlavio

import analytics.events.Analytics
import analytics.events.SubscriptionCreateEvent
import analytics.events.SubscriptionEditEvent
import app.core.NavigationHelper
import app.coroutines.innerCircle
import app.coroutines.subscriptionCircle
import app.navigation.SubscriptionCreateRoute
import app.navigation.FenlaVioNavigationRequest
import ch.bratator.android.MapDefaults
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Circle
import ch.bratator.android.model.Filters
import ch.bratator.android.model.Subscription

class FenlaVioViewModel(
    private val navigationHelper: NavigationHelper,
    private val analytics: Analytics,
) {

    var editing = false
    /**
     * Null means a new subscription; only reset and editSubscription change it, since the setter
     * is private.
     */
    var subscriptionPk: Int? = null
        private set
    val hasSubscription: Boolean
        get() = subscriptionPk != null
    var circle: Circle = MapDefaults.defaultCircle
    var filters: Filters = MapDefaults.defaultFilters
    var name = ""
    var bounds: Bounds = MapDefaults.defaultBounds
    var defaultFilters: Filters = MapDefaults.defaultFilters
    var defaultName = ""
    var savedName = ""
        private set

    /**
     * Centers the circle on bounds.innerCircle() and snaps its radius to a preset, e.g. 1.2 km
     * becomes 1 km, since 1 km is 0.2 km away and 1.5 km is 0.3 km away.
     */
    private fun reset() {
        val inner = bounds.innerCircle()
        circle =
            Circle(center = inner.center, radius = findNearestDistance(inner.radius))
        editing = false
        subscriptionPk = null
        name = defaultName
        // savedName can only be set here and in editSubscription, and both times it takes the name
        // just loaded.
        savedName = name
        filters = defaultFilters
    }

    fun openEditor(returningFromListing: Boolean = false) {
        reset()
        // Coming back from the listing leaves out the started event, so the reopen is not tracked
        // as a new start.
        if (!returningFromListing) {
            analytics.track(SubscriptionCreateEvent.StartedEvent)
        }
        navigationHelper.sendRequest(FenlaVioNavigationRequest)
    }

    fun startCreatingSubscription() {
        reset()
        analytics.track(SubscriptionCreateEvent.StartedEvent)
        navigationHelper.sendRequest(SubscriptionCreateRoute)
    }

    /**
     * origin is passed only into the analytics event, and bounds stay untouched.
     */
    fun editSubscription(subscription: Subscription, origin: String) {
        editing = true
        subscriptionPk = subscription.pk
        name = subscription.name
        savedName = name
        circle = subscription.subscriptionCircle()
        filters = subscription.filters
        analytics.track(SubscriptionEditEvent.StartedWithOriginEvent(origin))
        navigationHelper.sendRequest(FenlaVioNavigationRequest)
    }
}
