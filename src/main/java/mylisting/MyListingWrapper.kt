/*
 * Wraps either a published listing with its click and unread counts, or a draft; the constructor
 * that sets both is private, and the two public constructors each set only one of them.
 */
package mylisting

import ch.bratator.android.model.MyListing
import ch.bratator.android.model.MyListingDraft

data class MyListingWrapper private constructor(
    val myListing: MyListing?,
    val myListingDraft: MyListingDraft?,
    val clickCount: Int? = null,
    val unreadCount: Int = 0,
    val assistantUnreadCount: Int = 0

) {
    constructor(myListing: MyListing, clickCount: Int?, unreadCount: Int, assistantUnreadCount:Int) : this(
        myListing,
        null,
        clickCount,
        unreadCount,
        assistantUnreadCount
    )

    /**
     * Draft wrappers get a null click count and zero unread counts.
     */
    constructor(myListingDraft: MyListingDraft) : this(
        null,
        myListingDraft
    )
}
