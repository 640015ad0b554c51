/*
 * Each state carries only what its step needs: Offered holds the language name to show, and Shown
 * holds the translated listing text.
 */
package translation

/**
 * The description's translation on the listing details: none offered, offered into the app
 * language (its name), being made, or shown.
 */
sealed interface TranslationState {
    data object None : TranslationState
    data class Offered(val language: String) : TranslationState
    data object Translating : TranslationState
    data class Shown(val text: app.listing2.ListingTranslation) : TranslationState
}
