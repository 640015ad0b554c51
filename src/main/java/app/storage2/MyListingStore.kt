package app.storage2

import android.content.Context
import app.core.PreferenceStore
import ch.bratator.android.model.MyListing

class MyListingStore(
    context: Context
) : PreferenceStore(context, "ch.bratator.android.my_listing") {

    /**
     * Wipes every key in this store's preference file.
     */
    fun clearCache() = clearAll()

    /**
     * Returns the stored listings, or null if none are stored or they cannot be parsed
     */
    fun getMyListings(): List<MyListing>? = getJson<List<MyListing>>(KEY_MY_LISTINGS)

    /**
     * Replaces the whole stored list; passing an empty list stores an empty list rather than
     * removing the key.
     */
    fun setMyListings(myListings: List<MyListing>) {
        putJson(KEY_MY_LISTINGS, myListings)
    }

    companion object {
        private const val KEY_MY_LISTINGS = "my_listings"
    }
}
