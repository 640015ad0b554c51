/*
 * Keeps the description part of a listing draft: title, description text, selected attributes and
 * the contact-method warnings found in the description. The first non-null draft seeds the three
 * fields once. While the view model is active, edits are written back to the draft and the
 * warnings are recomputed after 500 ms with no further change.
 */
package brilator.steps

import androidx.lifecycle.viewModelScope
import app.common.LifeCycleAwareViewModel
import app.coroutines.changes
import app.coroutines.firstNotNull
import app.coroutines.toggleElement
import listing.ContactMethod
import app.listing.validation.TextContentDetector
import app.repository.MyListingDraftRepository
import ch.bratator.android.model.ListingAttribute
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

class DescriptionStepVM(
    private val myListingDraftRepository: MyListingDraftRepository,
    private val getDescriptionWarnings: TextContentDetector,
    private val defaultDispatcher: CoroutineDispatcher,
) : LifeCycleAwareViewModel() {
    private val descriptionTitleState = MutableStateFlow("")
    val descriptionTitleFlow = descriptionTitleState.asStateFlow()
    private val descriptionState = MutableStateFlow("")
    val descriptionFlow = descriptionState.asStateFlow()
    private val attributesState = MutableStateFlow(emptySet<ListingAttribute>())
    val attributesFlow = attributesState.asStateFlow()
    private val warningsState = MutableStateFlow(emptyList<ContactMethod>())
    val warningsFlow = warningsState.asStateFlow()

    init {
        // Runs on the scope's own dispatcher, not defaultDispatcher. Only one draft is read, so
        // later draft changes never overwrite edits made here.
        viewModelScope.launch {
            myListingDraftRepository.getDraftUpdates().firstNotNull()
                .apply {
                    descriptionTitleState.value = descriptionTitle.orEmpty()
                    attributesState.value = attributes ?: emptySet()
                    descriptionState.value = description.orEmpty()
                }
        }
    }

    /**
     * Scans the description as it is when this is called and replaces the whole warnings list with
     * the result. Warnings start empty and change only here.
     */
    private fun updateWarnings() {
        viewModelScope.launch(defaultDispatcher) {
            warningsState.value = getDescriptionWarnings.detect(descriptionFlow.value)
        }
    }

    fun setDescription(description: String) {
        descriptionState.value = description
    }

    fun setDescriptionTitle(descriptionTitle: String) {
        descriptionTitleState.value = descriptionTitle
    }

    fun toggleAttribute(listingAttribute: ListingAttribute, checked: Boolean) {
        attributesState.update { selected -> selected.toggleElement(listingAttribute, checked) }
    }

    /**
     * Both calls follow the same debounced change, so an edit to only the title or the attributes
     * also reruns detection on an unchanged description.
     */
    override suspend fun onActivate() {
        changes(descriptionTitleState, descriptionState, attributesState)
            .debounce(500.milliseconds)
            .collect {
                applyChanges()
                updateWarnings()
            }
    }

    fun applyChanges() {
        // Unlike the contact step, the draft write is launched, so applyChanges returns before the
        // repository has run the block.
        viewModelScope.launch(defaultDispatcher) {
            myListingDraftRepository.updateDraft {
                copy(attributes = attributesFlow.value, descriptionTitle = descriptionTitleFlow.value, description = descriptionFlow.value)
            }
        }
    }
}
