/*
 * Drives the create-subscription screen, taking the name, filters and circle-derived bounds from
 * the FenlaVio coordinator when the view model is built. While the screen is active, it collects
 * SubscriptionEvent results and answers each one by navigating back. Create runs in viewModelScope
 * and follows a fixed order: wait for the search alerts entry point, show a progress alert, then
 * save through the repository. Only after a successful save does it dismiss the alert, write the
 * bounds back to the coordinator, track completion and set the navigation result.
 */
package subscription.create

import androidx.lifecycle.viewModelScope
import analytics.events.Analytics
import analytics.events.SubscriptionCreateEvent
import app.common.LifeCycleAwareViewModel
import app.core.InfoAlertHelper
import app.core.ScreenName
import app.core.NavigationHelper
import app.core.logError
import app.coroutines.toBounds
import app.coroutines.showError
import app.repository.SubscriptionRepository
import ch.bratator.android.data.RepositoryException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import subscription.events.SubscriptionEvent
import fenlavio.FenlaVioViewModel

class SubscriptionCreateVM(
    private val navigationHelper: NavigationHelper,
    private val fenlaVioCoordinator: FenlaVioViewModel,
    private val subscriptionRepository: SubscriptionRepository,
    private val infoAlertHelper: InfoAlertHelper,
    private val analytics: Analytics,
    private val defaultCoroutineDispatcher: CoroutineDispatcher
) : LifeCycleAwareViewModel() {

    companion object {}

    /**
     * coroutineScope keeps this call suspended for as long as the launched collector keeps
     * collecting, so observation is tied to the activation.
     */
    override suspend fun onActivate() {
        coroutineScope {
            launch(defaultCoroutineDispatcher) {
                // Any incoming subscription result closes this screen with the same result
                navigationHelper.observeResult(SubscriptionEvent::class.java).collect {
                    navigationHelper.navigateBackWithResult(result = SubscriptionEvent)
                }
            }
        }
    }

    val subscriptionName = fenlaVioCoordinator.name
    /**
     * Converted from the circle once at construction, while create reads the circle again at click
     * time and sends both values.
     */
    val bounds = fenlaVioCoordinator.circle.toBounds()
    val filters = fenlaVioCoordinator.filters

    fun onEditClicked() {
        analytics.track(SubscriptionCreateEvent.EditStartedEvent)
        // The same analytics instance is sent before opening the editor with true.
        fenlaVioCoordinator.openEditor(true)
    }

    fun onCreateClicked() {
        viewModelScope.launch {
            // Suspends until that entry point is available, so the progress alert and the save
            // only start after it.
            navigationHelper.awaitEntryPoint(ScreenName.SearchAlertsScreen)
            infoAlertHelper.showProgressAlert()

            try {
                subscriptionRepository.create(
                    subscriptionName,
                    bounds,
                    filters,
                    fenlaVioCoordinator.circle
                )
            } catch (e: RepositoryException) {
                logError("SubscriptionCreateVM", "Failed to create subscription", e)
                infoAlertHelper.showError(e.error)
                // On failure this skips dismissing the alert, updating the coordinator, tracking
                // completion and setting the result, leaving the screen open.
                return@launch
            }

            infoAlertHelper.dismissIfFinished()
            // Bounds are stored on the coordinator only after the repository call has returned
            // without throwing.
            fenlaVioCoordinator.bounds = bounds
            analytics.track(SubscriptionCreateEvent.CompletedEvent)
            navigationHelper.setResult(SubscriptionEvent)
        }
    }
}
