package app.repository

import app.coroutines.findByPk
import app.coroutines.mapState
import app.coroutines.unwrapOrThrow
import app.services.MyListingService
import app.storage2.MyListingDraftStore
import app.storage2.MyListingStore
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.AdvertiserType
import ch.bratator.android.model.Error
import ch.bratator.android.model.ListingObjectType
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.MyListing
import ch.bratator.android.model.MyListingDraft
import ch.bratator.android.model.MyListingStatus
import ch.bratator.android.model.MyListingUpdate
import ch.bratator.android.model.PriceUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyListingDraftRepository(
    private val myListingService: MyListingService,
    private val myListingStore: MyListingStore,
    private val myListingDraftStore: MyListingDraftStore,
    private val ioDispatcher: CoroutineDispatcher
) {

    companion object {
        /**
         * Not checked by any code in this class, so saveDraft can store more drafts than this.
         */
        const val MAX_DRAFT_COUNT = 8
    }

    /**
     * The currently open draft. To modify this draft use
     * [updateDraft].
     */
    private val draftState = MutableStateFlow<MyListingDraft?>(null)

    /**
     * The sequence of saved drafts.
     */
    private val draftsState = MutableStateFlow<List<MyListingDraft>>(emptyList())

    init {
        // Until loading completes the draft list is empty, and saving a draft before then can be
        // overwritten by the loaded list.
        CoroutineScope(ioDispatcher).launch {
            // Initialize drafts state
            draftsState.value = loadDrafts()

            // Persist future updates
            draftsState.drop(1).collect(DraftsCollector())
        }
    }

    /**
     * Load saved drafts from the draft store, or an empty list if
     * none are stored.
     */
    private fun loadDrafts(): List<MyListingDraft> {
        return myListingDraftStore.getDrafts() ?: emptyList()
    }

    /**
     * Build a [MyListingUpdate] from a [MyListing].
     */
    @Suppress("LongMethod")
    private fun buildUpdate(listing: MyListing, reactivate: Boolean): MyListingUpdate {
        return MyListingUpdate(
            status = if (reactivate) {
                MyListingStatus.PUBLISHED
            } else {
                listing.status
            },
            offerType = listing.offerType,
            objectType = listing.objectType,
            rentNet = listing.rentNet,
            rentCharges = listing.rentCharges,
            rentGross = listing.rentGross,
            sellingPrice = listing.sellingPrice,
            priceUnit = listing.priceUnit,
            street = listing.street,
            zipCode = listing.zipCode,
            city = listing.city,
            showExactAddress = listing.showExactAddress,
            numberOfRooms = listing.numberOfRooms,
            yearBuilt = listing.yearBuilt,
            yearRenovated = listing.yearRenovated,
            floor = listing.floor,
            surfaceLiving = listing.surfaceLiving,
            surfaceProperty = listing.surfaceProperty,
            surfaceUsable = listing.surfaceUsable,
            surfaceUsableMinimum = listing.surfaceUsableMinimum,
            volume = listing.volume,
            ceilingHeight = listing.ceilingHeight,
            maximalFloorLoading = listing.maximalFloorLoading,
            carryingCapacityElevator = listing.carryingCapacityElevator,
            isFurnished = listing.isFurnished,
            isSellingFurniture = listing.isSellingFurniture,
            attributes = listing.attributes,
            descriptionTitle = listing.descriptionTitle,
            description = listing.description,
            movingDateType = listing.movingDateType,
            movingDate = if (reactivate) null else listing.movingDate,
            isTemporary = listing.isTemporary,
            images = listing.images,
            advertiserType = listing.advertiserType ?: AdvertiserType.TENANT,
            advertiserCompany = listing.advertiserCompany,
            advertiserPhone = listing.advertiserPhone,
        )
    }

    /**
     * Update the draft. The transformation receives the current update
     * and returns the new one.
     *
     * This function will have no effect if called before a draft was opened.
     */
    fun updateDraft(transformation: MyListingUpdate.() -> MyListingUpdate) {
        draftState.update {
            it?.let {
                // The transformation runs inside update, which may retry it on concurrent changes,
                // so it should be free of side effects.
                val update = transformation(it.update)
                it.copy(update = update)
            }
        }
    }

    /**
     * Create a new draft using an existing listing as basis.
     *
     * If a draft is active its changes get deleted.
     *
     * If loading the listing fails an exception is thrown which
     * is propagated to the caller. A [RepositoryException] is thrown
     * if the listing was removed and [reactivate] is false.
     *
     * @param id Id of the [MyListing] to use as basis.
     */
    suspend fun createActiveDraftFromListing(id: Int, reactivate: Boolean = false) {
        // The open draft is cleared before loading, so it stays empty if loading throws or the
        // listing is removed.
        draftState.value = null
        val listing = withContext(ioDispatcher) {
            // The cached listings are tried first; the service is only called when the cache is
            // missing or lacks this id, and a failed result throws.
            myListingStore.getMyListings()?.findByPk(id) ?: myListingService.getMyListing(id).unwrapOrThrow()
        }

        // Removed listings may only become a draft when reactivating.
        if (!reactivate && listing.status == MyListingStatus.REMOVED) {
            throw RepositoryException(
                Error(
                    listOf(
                        "listing_removed"
                    )
                )
            )
        }

        draftState.value = MyListingDraft(update = buildUpdate(listing, reactivate))
    }

    fun selectDraft(draftId: String) {
        // The active draft is cleared first, so it stays empty if no
        // draft with the given id exists.
        draftState.value = null
        // Throws when no saved draft has this id.
        draftState.value = draftsState.value.firstOrNull { it.draftId == draftId } ?: throw RepositoryException()
    }

    /**
     * Create a new draft. If a draft is active its changes get lost
     */
    @Suppress("LongMethod")
    fun createNewDraft(
        offerType: ListingOfferType?,
        objectType: ListingObjectType?,
        advertiserPhone: String?,
    ) {
        val update = MyListingUpdate(
            status = MyListingStatus.PUBLISHED,
            offerType = offerType ?: ListingOfferType.RENT,
            objectType = objectType,
            priceUnit = PriceUnit.PER_MONTH,
            street = "",
            city = "",
            showExactAddress = true,
            isFurnished = false,
            isSellingFurniture = false,
            attributes = emptySet(),
            descriptionTitle = "",
            description = "",
            isTemporary = false,
            images = emptyList(),
            advertiserPhone = advertiserPhone,
        )
        draftState.value = MyListingDraft(update = update)
    }

    /**
     * Remove a saved draft. In contrast to [clearDraft] this function does not
     * modify the active draft
     */
    fun removeDraft(draftId: String) {
        // Removing an unknown id leaves the list unchanged; the store is still written.
        draftsState.update { drafts -> drafts.filter { it.draftId != draftId } }
    }

    /**
     * Clear the current draft. This does not modify saved drafts.
     */
    fun clearDraft() {
        draftState.value = null
    }

    fun getCurrentUpdate(): MyListingUpdate? = draftState.value?.update

    /**
     * Return a [StateFlow] listing all saved drafts.
     */
    fun getDrafts(): StateFlow<List<MyListingDraft>> = draftsState.asStateFlow()

    /**
     * Return a [StateFlow] containing the currently edited draft.
     */
    fun getDraftUpdates(): StateFlow<MyListingUpdate?> =
        draftState.mapState { it?.update }

    private inner class DraftsCollector : FlowCollector<List<MyListingDraft>> {

        override suspend fun emit(value: List<MyListingDraft>) = updateDrafts(value)

        private fun updateDrafts(drafts: List<MyListingDraft>) {
            myListingDraftStore.setDrafts(drafts)
        }
    }

    /**
     * Save current draft. A saved draft with the same id is replaced.
     *
     * If no draft is active this function will throw an exception.
     */
    fun saveDraft() {
        val drafts = draftsState.value
        // Throws a NullPointerException when no draft is open.
        val currentDraft = draftState.value!!
        // Drafts are matched by draftId: a new id is appended at the end, an existing one is
        // replaced in place, keeping the list order.
        if (drafts.none { it.draftId == currentDraft.draftId }) {
            draftsState.value = drafts + currentDraft
        } else {
            draftsState.value = drafts.map { if (it.draftId == currentDraft.draftId) currentDraft else it }
        }
    }
}
