/*
 * Lists the two kinds of feed entry that FeedItem can carry.
 */
package ch.bratator.android.model

enum class FeedItemType {
    SUBSCRIPTION,
    RECOMMENDATION
}
