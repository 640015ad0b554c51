package app.storage2

import android.content.Context
import app.core.PreferenceStore
import ch.bratator.android.model.MyListingDraft

/**
 * Keeps listing drafts as one JSON list under a single key in its own preference file, so each
 * save replaces the whole list.
 */
class MyListingDraftStore(
    context: Context
) : PreferenceStore(context, "ch.bratator.android.my_listing_drafts") {

    /**
     * Returns the stored drafts, or null if none are stored or they cannot be parsed
     */
    fun getDrafts(): List<MyListingDraft>? = getJson<List<MyListingDraft>>(KEY_DRAFTS)

    /**
     * Overwrites every stored draft, so callers pass the complete list, not only changed items.
     */
    fun setDrafts(myListingDrafts: List<MyListingDraft>) {
        putJson(KEY_DRAFTS, myListingDrafts)
    }

    companion object {
        private const val KEY_DRAFTS = "drafts"
    }
}
