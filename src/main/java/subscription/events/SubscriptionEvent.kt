package subscription.events

import app.core.NavigationResult

/**
 * The result the subscription editors hand back once a new subscription is created: the create
 * screen passes it on when it closes, and the screen below shows the "created" snackbar.
 */
object SubscriptionEvent : NavigationResult {
    /** The name the filters editor uses for the same event. */
    val Created: SubscriptionEvent get() = this
}
