/*
 * Returns null when cancelled and otherwise passes the translation through unchanged.
 */
package listingdetails

import app.listing2.ListingTranslation

internal class TranslationCombiner {
    suspend fun combine(translation: ListingTranslation?, cancelled: Boolean): ListingTranslation? =
        if (cancelled) null else translation
}
