/*
 * Records a feed entry: its creation time, its listing and its kind.
 */
package ch.bratator.android.model

import java.time.Instant

data class FeedItem(
        override val pk: Int,
        val created: Instant,
        val listingPk: Int,
        val type: FeedItemType
) : WithPk
