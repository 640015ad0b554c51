/*
 * Shared callback for an index and two like statuses; does nothing.
 */
package listingdetails

import ch.bratator.android.model.LikeStatus

private object LikeStatusNoOpCallback : (Int, LikeStatus, LikeStatus) -> Unit {
    override fun invoke(p1: Int, p2: LikeStatus, p3: LikeStatus) {}
}
