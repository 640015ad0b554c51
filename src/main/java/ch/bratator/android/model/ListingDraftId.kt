/*
 * Each call returns a new random version-4 UUID as a string, for use as a listing draft id.
 */
package ch.bratator.android.model

import java.util.UUID

fun generateListingDraftId(): String {
    return UUID.randomUUID().toString()
}
