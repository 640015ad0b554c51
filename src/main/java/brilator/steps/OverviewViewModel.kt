/*
 * Exposes the offer type for the overview step, starting as RENT and then following each draft the
 * repository emits.
 */
package brilator.steps

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.bratator.android.model.ListingOfferType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import app.repository.MyListingDraftRepository

class OverviewViewModel(
    private val myListingDraftRepository: MyListingDraftRepository,
) : ViewModel() {
    private val mutableOfferType = MutableStateFlow(ListingOfferType.RENT)
    val offerType = mutableOfferType.asStateFlow()

    init {
        viewModelScope.launch {
            // Null drafts are skipped, so the last known offer type stays; collection lasts until
            // the view model's scope is cancelled.
            myListingDraftRepository.getDraftUpdates().filterNotNull().collect { draft ->
                mutableOfferType.value = draft.offerType
            }
        }
    }
}
