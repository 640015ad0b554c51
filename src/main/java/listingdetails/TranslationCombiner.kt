package listingdetails

import translation.TranslatedText

internal class TranslationCombiner {
    /**
     * Cancellation always wins and yields null, dropping any translation.
     */
    suspend fun combine(translation: TranslatedText?, cancelled: Boolean): TranslatedText? =
        if (cancelled) null else translation
}
