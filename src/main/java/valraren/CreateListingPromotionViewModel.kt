/*
 * Handles the two choices on the create-listing promotion: each records its own analytics event
 * and closes the screen, and accepting also asks navigation to open the edit-listing URL.
 */
package valraren

import analytics.events.Analytics
import analytics.events.ValraRenEvents
import androidx.lifecycle.ViewModel
import app.core.HiddenForeverStore
import app.core.NavigationHelper
import app.core.urls
import app.coroutines.emitOpenUrl

public class CreateListingPromotionViewModel(
    private val navigationHelper: NavigationHelper,
    private val analytics: Analytics,
    hiddenForeverPreferences: HiddenForeverStore
) : ViewModel() {

    init {
        // This runs when the view model is created, so the key is stored before the user picks
        // either option.
        hiddenForeverPreferences.hide("self-promotion-create-listing")
    }

    fun onAccept() {
        analytics
            .track(event = ValraRenEvents.ValraRenCreateListingOpenedEvent)

        navigationHelper.close()
        navigationHelper.emitOpenUrl(
            url = urls.editListingUrl
        )
    }

    fun onDecline() {
        analytics
            .track(event = ValraRenEvents.ValraRenCreateListingClosedEvent)

        navigationHelper.close()
    }
}
