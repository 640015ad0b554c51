/*
 * Two unread chat counters, each defaulting to zero when omitted.
 */
package ch.bratator.android.model

data class MyListingUnreadState(
    val unreadAssistantChats: Int = 0,
    val unreadUserChats: Int = 0,
)
