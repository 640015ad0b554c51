/*
 * Wraps an update with a draft id, generated at construction unless one is passed.
 */
package ch.bratator.android.model

data class MyListingDraft(
    val draftId: String = generateListingDraftId(),
    val update: MyListingUpdate,
)
