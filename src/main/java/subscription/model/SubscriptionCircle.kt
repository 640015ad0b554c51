package subscription.model

import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Circle

/**
 * Includes geo-data of the related subscription.
 */
data class SubscriptionCircle(
    val subscriptionPk: Int,
    val bounds: Bounds,
    val circle: Circle
)
