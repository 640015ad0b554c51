/*
 * Events of the ListingDetails group. Parameterless singletons cover clicks, likes, shares and
 * opened views. Classes carry details: the translate and hide-translation events record source and
 * target languages under identical keys, and the similar-listing click records whether that
 * listing was unavailable.
 */
package analytics.events

object ListingDetailsEvents : EventGroup("ListingDetails") {

    object ListingDetailsDirectApplyClickedEvent : AnalyticsEvent(this, "DirectApplyClicked")

    class ListingDetailsHideTranslationEvent(
        private val translationSourceLanguage: String,
        private val translationTargetLanguage: String
    ) : AnalyticsEvent(this, "HideTranslation") {

        /**
         * Uses the same keys as ListingDetailsTranslateEvent, so the two differ only in event
         * name.
         */
        override fun params(): Map<String, String> = mapOf(
            "TranslationSourceLanguage" to translationSourceLanguage,
            "TranslationTargetLanguage" to translationTargetLanguage
        )
    }

    object ListingDetailsListingLikedEvent : AnalyticsEvent(this, "ListingLiked")

    object ListingDetailsShareEvent : AnalyticsEvent(this, "Share")

    object ListingDetailsShowExternalMapEvent : AnalyticsEvent(this, "ShowExternalMap")

    object ListingDetailsShowFavoritesEvent : AnalyticsEvent(this, "ShowFavorites")

    object ListingDetailsShowSurroundingsEvent : AnalyticsEvent(this, "ShowSurroundings")

    class ListingDetailsSimilarListingClickedEvent(
        private val listingUnavailable: Boolean
    ) : AnalyticsEvent(this, "SimilarListingClicked") {

        /**
         * Carries a single Boolean, so true and false instances are unequal events.
         */
        override fun params(): Map<String, Boolean> =
            mapOf("ListingUnavailable" to listingUnavailable)
    }

    class ListingDetailsTranslateEvent(
        private val translationSourceLanguage: String,
        private val translationTargetLanguage: String
    ) : AnalyticsEvent(this, "Translate") {

        /**
         * Example: arguments "de" and "en" print as AnalyticsEvent(ListingDetails_Translate,
         * TranslationSourceLanguage = de, TranslationTargetLanguage = en).
         */
        override fun params(): Map<String, String> = mapOf(
            "TranslationSourceLanguage" to translationSourceLanguage,
            "TranslationTargetLanguage" to translationTargetLanguage
        )
    }
}
