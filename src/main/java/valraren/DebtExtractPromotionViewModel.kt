/*
 * Handles the debt-extract promotion: it stores a hide key on creation, and each choice tracks its
 * own analytics event before closing the screen. Accepting opens the banner URL outside the app
 * through the injected Context. If no activity can take the URL, or the system refuses it, the
 * screen shows an alert and logs the error.
 */
package valraren

import app.alert.InfoAlert
import analytics.events.Analytics
import analytics.events.ValraRenEvents
import android.content.ActivityNotFoundException
import android.content.Context
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import app.core.HiddenForeverStore
import app.core.InfoAlertHelper
import app.core.NavigationHelper
import app.core.urls
import app.core.logError
import app.coroutines.openExternally

public class DebtExtractPromotionViewModel(
    private val context: Context,
    private val navigationHelper: NavigationHelper,
    private val infoAlertHelper: InfoAlertHelper,
    private val analytics: Analytics,
    hiddenForeverPreferences: HiddenForeverStore
) : ViewModel() {

    init {
        hiddenForeverPreferences.hide("self-promotion-debt-extract")
    }

    private fun showExternalUrlError() {
        infoAlertHelper.showAlert(
            infoAlertParams = InfoAlert(titleProvider = {
                stringResource(id = ch.bratator.android.R.string.externalUrlError)
            })
        )
    }

    fun onAccept() {
        analytics
            .track(event = ValraRenEvents.ValraRenDebtExtractOpenedEvent)

        try {
            urls.debtExtractBannerUrl
                .openExternally(context)
        } catch (e: ActivityNotFoundException) {
            showExternalUrlError()
            logError("DebtExtractPromotionVM", "Activity not found to handle debt extract url", e)
        } catch (e: SecurityException) {
            showExternalUrlError()
            logError("DebtExtractPromotionVM", "Activity failed to handle debt extract url", e)
        }

        // This sits after the try block, so the screen closes whether the URL opened or one of the
        // two caught errors occurred.
        navigationHelper.close()
    }

    fun onDecline() {
        analytics
            .track(event = ValraRenEvents.ValraRenDebtExtractClosedEvent)

        navigationHelper.close()
    }

    internal companion object
}
