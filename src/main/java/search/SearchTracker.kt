/*
 * Reports a search-results screen view to analytics once the listing keys of a search stop
 * changing. Callers push the current search parameters and ordering through update and each new
 * result list through setListingPks, all held in state flows. trackSearches must be running in a
 * coroutine for anything to be sent. It waits for the keys to settle, looks up external listing
 * ids for the first 20 keys, and then builds one event in track.
 */
package search

import app.core.LocaleManager
import app.core.PlaceLookup
import app.core.logError
import app.coroutines.firstNotNull
import app.coroutines.putIfNotNull
import app.map.SearchParams
import app.repository.SmgListingRepository
import analytics.events.Analytics
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.PinOrdering
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull

class SearchTracker(
    private val analytics: Analytics,
    private val smgListingRepository: SmgListingRepository,
    private val placeLookup: PlaceLookup,
    private val localeUtil: LocaleManager,
) {

    /**
     * Starts as null so that trackSearches, which filters out nulls, ignores the time before the
     * first result list arrives.
     */
    private val listingPks: MutableStateFlow<List<Int>?> = MutableStateFlow(null)
    private val searchParams: MutableStateFlow<SearchParams?> = MutableStateFlow(null)
    private val ordering: MutableStateFlow<PinOrdering?> = MutableStateFlow(null)

    /**
     * Should be called before results settle, because track reads both values through
     * firstNotNull.
     */
    fun update(searchParams: SearchParams, ordering: PinOrdering) {
        this.searchParams.value = searchParams
        this.ordering.value = ordering
    }

    fun setListingPks(listingPks: List<Int>) {
        this.listingPks.value = listingPks
    }

    /**
     * The value listingIds matches pks.take(20) by position, so entry i is the external id of the
     * i-th key, or null when the repository returned no listing for it.
     */
    private suspend fun track(pks: List<Int>, listingIds: List<String?>, searchParams: SearchParams) {
        analytics.trackNamedEvent("screen_view", buildMap<String, Any?> {
            put("h_page_type_110", "srp")
            put("h_list_type_111", "list")
            put("h_content_language_116", localeUtil.currentLanguage)
            // With 35 keys, loaded is 20 and total is 35.
            put("h_search_results_loaded_279", pks.size.coerceAtMost(20))
            put("h_search_results_total_280", pks.size)

            // The when has no else branch, so adding a PinOrdering constant requires a new case
            // here.
            val orderingValue = when (ordering.firstNotNull()) {
                PinOrdering.NEWEST -> "newest"
                PinOrdering.PRICE_LOWEST -> "price_lowest"
                PinOrdering.PRICE_HIGHEST -> "price_highest"
                PinOrdering.ROOMS_LOWEST -> "rooms_lowest"
                PinOrdering.ROOMS_HIGHEST -> "rooms_highest"
                PinOrdering.AREA_SMALLEST -> "area_smallest"
                PinOrdering.AREA_LARGEST -> "area_largest"
                PinOrdering.PRIORITY_FIRST -> "exclusive-desc"
            }
            put("h_search_sorted_details_073", orderingValue)
            put("h_srp_items_ref_id_loaded_091", pks.take(20))
            put("h_srp_items_loaded_078", listingIds)

            val params = searchParams.filters
            putIfNotNull(
                "h_search_offer_type_083",
                params.offerTypes?.joinToString(",", transform = ListingOfferType::serialize)
            )
            putIfNotNull(
                "h_search_filter_category_075",
                params.objectCategories?.joinToString(",") { it.name }
            )
            putIfNotNull("h_sf_price_from_340", params.minPrice)
            putIfNotNull("h_sf_price_to_341", params.maxPrice)
            putIfNotNull("h_sf_rooms_from_342", params.minRooms)
            putIfNotNull("h_sf_rooms_to_343", params.maxRooms)
            putIfNotNull("h_sf_livingspace_from_344", params.minSpace)
            putIfNotNull("h_sf_livingspace_to_345", params.maxSpace)

            val place = placeLookup.searchPlaces(searchParams.bounds)
            // Nulls are dropped before joining, so type "city" and name "Bern" give "city: Bern",
            // and a missing type gives just the name.
            val geoValue = place?.let { listOfNotNull(it.type, it.name).joinToString(": ") }
            putIfNotNull("h_search_term_geo_080", geoValue)
        })
    }

    /**
     * The debounce waits 3 seconds of quiet before emitting, and collectLatest cancels a lookup
     * still in progress when newer keys arrive.
     */
    suspend fun trackSearches() {
        listingPks
            .filterNotNull()
            .debounce(TRACK_DELAY)
            .collectLatest { pks ->
                try {
                    // track reference to first 20 listings
                    val pksToTrack = pks.take(20)
                    val smgListingMap = smgListingRepository.fetchSmgListings(pksToTrack)
                        .associateBy { it.pk }
                    // A key missing from the fetched map keeps its place in the list as null.
                    val smgListingIds = pksToTrack.map { smgListingMap[it]?.smgListingId }

                    track(pks, smgListingIds, searchParams.firstNotNull())
                } catch (exception: RepositoryException) {
                    logError("SearchTracker", "Failed to track search results", exception)
                }
            }
    }

    companion object {
        private val TRACK_DELAY = 3.seconds
    }
}
