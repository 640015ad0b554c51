/*
 * Immutable notification record linking a feed item key to a listing key, with optional selection
 * state and optional display details.
 */
package app.notification

data class Notification(
    val feedItemPk: Int,
    val listingPk: Int,
    val isSelected: Boolean? = null,
    val isNew: Boolean,
    val details: NotificationDetails? = null
) {

    val isFeedItemPkZero: Boolean
        get() = feedItemPk == 0


    companion object {
        /**
         * Both keys are zero here, so isFeedItemPkZero is true for this placeholder.
         */
        val default: Notification = Notification(0, 0, isNew = false)
    }

}
