/*
 * Sends a screen_view analytics event for a listing's detail page. The SMG listing is fetched
 * first to supply the advertisement and lister ids. The remaining parameters come from the listing
 * itself and the current language.
 */
package app.listing

import analytics.events.Analytics
import app.core.LocaleManager
import app.core.logError
import app.repository.SmgListingRepository
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.Listing
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.SmgListing

class TrackDetailScreenViewedUseCase(
    private val analytics: Analytics,
    private val localeUtil: LocaleManager,
    private val smgListingRepository: SmgListingRepository,
) {

    suspend operator fun invoke(listing: Listing) {
        // A repository failure is logged and ends the call without tracking anything. A null
        // result is still tracked, with both SMG-derived parameters set to null.
        val smgListing: SmgListing? = try {
            smgListingRepository.fetchSmgListing(listing.pk)
        } catch (e: RepositoryException) {
            logError(TAG, "Failed to fetch SMG listing for detail screen tracking", e)
            return
        }
        analytics.track(
            name = "screen_view",
            parameters = mapOf(
                "h_page_type_110" to "pdp",
                "h_content_language_116" to localeUtil.currentLanguage,
                "h_listing_offer_type_117" to when (listing.offerType) {
                    // The when covers both offer types, and SALE is reported as BUY.
                    ListingOfferType.RENT -> "RENT"
                    ListingOfferType.SALE -> "BUY"
                },
                "h_listing_categories_hgrets_118" to listing.objectCategory,
                "h_listing_advertisement_id_120" to smgListing?.smgListingId,
                "h_listing_object_ref_id_123" to listing.pk.toString(),
                "h_listing_geo_zip_152" to listing.zipCode?.toString(),
                "h_listing_lister_id_154" to smgListing?.smgCustomerId,
                "h_listing_geo_canton_157" to listing.state,
                "h_listing_geo_country_158" to listing.country,
                "h_listing_price_gross_303" to listing.priceDisplay,
                "h_listing_vas_156" to if (listing.isPriorityPost()) {
                    "tenantPlus!standard"
                } else {
                    "standard"
                },
            ),
        )
    }

    companion object {
        private const val TAG = "TrackDetailScreenViewedUseCase"
    }
}
