/*
 * Connects the listing details view model to the content composable. Content unwraps each held
 * State into a plain value and passes those down with the fixed listing data. Every user action is
 * a lambda that forwards to the view model, except position changes, which go to the callback
 * given at construction.
 */
package listingdetails

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.listingdetails.content
import ch.bratator.android.model.Listing
import translation.TranslationState

/**
 * The listing, own-collection flag and count are fixed for each instance, while the State fields
 * can change between compositions.
 */
internal class DetailsContentSection(
    private val vm: ListingDetailsVM,
    private val listing: Listing?,
    private val showOwnCollection: Boolean,
    private val count: Int?,
    private val onPositionChanged: (Int) -> Unit,
    private val translated: State<Boolean>,
    private val flagged: State<Boolean>,
    private val description: State<String>,
    private val translationState: State<TranslationState>,
    private val subscribed: State<Boolean>,
    private val similarListingIds: State<List<Int>>
) {
    @Composable
    fun Content() {
        val isPreview = vm.isPreview
        val isPriorityPostVisible = vm.isPriorityPost
        // Reading each state's value inside this composable makes the composition re-run when any
        // of those states changes.
        val translatedValue = translated.value
        val flaggedValue = flagged.value
        val descriptionValue = description.value
        val translationValue = translationState.value
        val subscribedValue = subscribed.value
        val similarIds = similarListingIds.value
        // Two callbacks map to view-model methods with other names: the direct-apply button calls
        // onSubmitUrlClicked and the priority learn-more link calls onTplusCountdownClicked.
        content(
            listing = listing,
            isPreview = isPreview,
            isPriorityPostVisible = isPriorityPostVisible,
            flagged = flaggedValue,
            showOwnCollection = showOwnCollection,
            count = count,
            description = descriptionValue,
            translationState = translationValue,
            isTranslated = translatedValue,
            subscribed = subscribedValue,
            similarListingIds = similarIds,
            onLikeButtonClicked = { vm.onLikeButtonClicked() },
            onContactButtonClicked = { vm.onContactButtonClicked() },
            onDirectApplyButtonClicked = { vm.onSubmitUrlClicked() },
            onShareButtonClicked = { vm.onShareButtonClicked() },
            onSubscribeButtonClicked = { vm.onSubscribeClicked() },
            onPositionChanged = onPositionChanged,
            onListingLikeStatusChanged = { index, oldStatus, newStatus ->
                vm.onListingLikeStatusChanged(index, oldStatus, newStatus)
            },
            onScrolledCloseToSimilarListings = { vm.onSimilarListingsVisible() },
            onTranslateButtonClicked = { vm.onTranslateButtonClicked() },
            onHideTranslationButtonClicked = { vm.onHideTranslationButtonClicked() },
            onPriorityLearnMoreClicked = { vm.onTplusCountdownClicked() }
        )
    }
}
