/*
 * Handles the marketing promotion: it reads the promotion id from saved state and tracks a start
 * event on creation. Accept or decline each tracks its event and closes the screen, and accept
 * also opens the marketing URL built from that id.
 */
package valraren

import analytics.events.Analytics
import analytics.events.ValraRenEvents
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.core.NavigationHelper
import app.core.urls
import app.coroutines.emitOpenUrl

public class MarketingPromotionViewModel(
    private val navigationHelper: NavigationHelper,
    private val analytics: Analytics,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * The value is read as Number, so any numeric type stored under pk works; for example, a Long
     * 7 becomes 7. If the key is missing, this throws and the view model is not created.
     */
    private val promotionId: Int = savedStateHandle.get<Number>("pk")!!.toInt()

    init {
        analytics
            .track(event = ValraRenEvents.ValraRenMarketingStartEvent)
    }

    fun onAccept() {
        analytics
            .track(event = ValraRenEvents.ValraRenMarketingOpenedEvent)

        navigationHelper.close()
        navigationHelper.emitOpenUrl(
            url = urls.marketingUrl(promotionId, true)
        )
    }

    fun onDecline() {
        analytics
            .track(event = ValraRenEvents.ValraRenMarketingClosedEvent)

        navigationHelper.close()
    }
}
