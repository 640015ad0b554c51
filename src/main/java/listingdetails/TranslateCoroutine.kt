/*
 * Translates a listing's title and description between the given languages. The two results are
 * stored together as a ListingTranslation in the view model's translation state flow.
 */
package listingdetails

import ch.bratator.android.model.Listing
import app.listing2.ListingTranslation

suspend fun translateCoroutine(
    vm: ListingDetailsVM,
    listing: Listing,
    sourceLanguage: String,
    targetLanguage: String,
) {
    val stateFlow = translationStateFlow(vm)
    // Both translations finish before this single assignment, so observers never see a half-filled
    // result.
    stateFlow.value = ListingTranslation(
        listing.descriptionTitle?.let {
            vm.translationUtil.translate(
                text = it,
                sourceLanguage = sourceLanguage,
                targetLanguage = targetLanguage,
            )
        },
        listing.description?.let { getInfoAlertHelper(vm).toPlainText(it) }
            ?.let {
                vm.translationUtil.translate(
                    text = it,
                    sourceLanguage = sourceLanguage,
                    targetLanguage = targetLanguage,
                )
            }
    )
}
