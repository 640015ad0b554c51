/*
 * Drives the name-and-filters step of creating or editing a subscription, keeping circle, filters,
 * name and subscription key in a shared coordinator view model. At start, a blank name triggers a
 * place-name lookup for the circle, with `loading` true until it ends. Saving waits for the
 * search-alerts entry point, shows a progress alert, then creates or updates through the
 * repository. On success it records analytics, refreshes subscriptions, dismisses the alert and
 * pops two screens. A repository failure shows an error alert instead.
 */
package fenlavio

import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.alert.InfoAlert
import analytics.events.Analytics
import analytics.events.SubscriptionCreateEvent
import analytics.events.SubscriptionEditEvent
import ch.bratator.android.R
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.Error
import ch.bratator.android.model.Filters
import app.core.InfoAlertHelper
import app.core.NavigationResultHost
import app.core.PlaceLookup
import app.core.ScreenName
import app.core.logError
import app.core.logWarning
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.repository.SubscriptionRepository
import subscription.events.SubscriptionEvent
import app.coroutines.toBounds
import app.coroutines.toHumanReadableString
import java.io.IOException

class FenlaVioFiltersVM(
    private val fenlaVioCoordinator: FenlaVioViewModel,
    private val subscriptionRepository: SubscriptionRepository,
    private val navigationHelper: NavigationResultHost,
    private val infoAlertHelper: InfoAlertHelper,
    private val analytics: Analytics,
    private val placeLookup: PlaceLookup,
) : ViewModel() {

    /**
     * Read once at construction, whereas `onSuccess` and `showError` read `hasSubscription` from
     * the coordinator each time they run.
     */
    val isExistingSubscription = fenlaVioCoordinator.hasSubscription
    val filters = fenlaVioCoordinator.filters

    /**
     * Seeded from the coordinator; `onNameChanged` writes both this flow and the coordinator so
     * they stay in step.
     */
    private val mutableName = MutableStateFlow(fenlaVioCoordinator.name)
    val name: StateFlow<String> = mutableName

    private val mutableLoading = MutableStateFlow(false)
    val loading = mutableLoading.asStateFlow()

    init {
        // Only a blank starting name is replaced by a looked-up place name, so an existing
        // subscription's name is kept.
        if (name.value.isBlank()) {
            lookUpName()
        }
    }

    /**
     * Runs only after the repository create or update returned without throwing.
     */
    private fun onSuccess() {
        if (fenlaVioCoordinator.hasSubscription) {
            analytics.track(SubscriptionEditEvent.CompletedEvent)
        } else {
            analytics.track(SubscriptionCreateEvent.CompletedEvent)
        }

        // Refresh subscriptions after saving changes
        viewModelScope.launch {
            // A failed refresh is only logged, because the save itself already succeeded and
            // navigation should still go ahead.
            try {
                subscriptionRepository.fetch()
            } catch (e: RepositoryException) {
                logWarning(
                    "FenlaVioFiltersVM",
                    "Failed to fetch subscriptions after saving changes",
                    e,
                )
            }
        }

        infoAlertHelper.dismissIfFinished()
        // Pops two entries, sending `SubscriptionEvent.Created` only when a new subscription was
        // made and null for an edit.
        navigationHelper.popBackStack(
            2,
            if (!isExistingSubscription) SubscriptionEvent.Created else null,
        )
    }

    private fun lookUpName() {
        viewModelScope.launch {
            mutableLoading.value = true
            try {
                val placeName = placeLookup.findPlaceName(
                    bounds = fenlaVioCoordinator.circle.toBounds(),
                    coordinate = fenlaVioCoordinator.circle.center,
                )
                // A null lookup result leaves the current name untouched.
                if (placeName != null) {
                    mutableName.value = placeName
                }
            } catch (e: CancellationException) {
                // Rethrown so cancelling the scope still stops the coroutine instead of being
                // logged by the generic `Exception` branch.
                throw e
            } catch (e: IOException) {
                // Network-style IO failures are logged as warnings, and any other failure as an
                // error.
                logWarning(
                    "FenlaVioFiltersVM",
                    "Place name lookup failed",
                    e,
                )
            } catch (e: Exception) {
                logError(
                    "FenlaVioFiltersVM",
                    "Place name lookup failed",
                    e,
                )
            } finally {
                // Runs on success, failure and cancellation alike, so the loading flag cannot stay
                // stuck at true.
                mutableLoading.value = false
            }
        }
    }

    private fun showError(error: Error) {
        infoAlertHelper.showAlert(
            InfoAlert(
                titleProvider = {
                    error.toHumanReadableString {
                        // Composed when the alert is shown, and picks the edit or create failure
                        // text from whether the coordinator holds a subscription at that moment.
                        stringResource(
                            if (fenlaVioCoordinator.hasSubscription) {
                                R.string.saveEditedSubscriptionFailed
                            } else {
                                R.string.createSubscriptionFailed
                            },
                        )
                    }
                },
            ),
        )
    }

    fun setFilters(filters: Filters) { fenlaVioCoordinator.filters = filters }

    fun onSaveButtonClicked() {
        // Whitespace-only names such as "   " make the click do nothing, with no alert or
        // analytics.
        if (name.value.trim().isBlank()) {
            return
        }
        viewModelScope.launch {
            navigationHelper.awaitEntryPoint(ScreenName.SearchAlertsScreen)
            infoAlertHelper.showProgressAlert()

            try {
                // Computed once so the same bounds go to the repository and, after success, onto
                // the coordinator.
                val bounds = fenlaVioCoordinator.circle.toBounds()
                // Compared with the last saved name; the event is tracked before the repository
                // call, so it is recorded even if saving then fails.
                if (name.value != fenlaVioCoordinator.savedName) {
                    if (isExistingSubscription) {
                        analytics.track(SubscriptionEditEvent.NameChangedEvent)
                    } else {
                        analytics.track(SubscriptionCreateEvent.NameChangedEvent)
                    }
                }
                if (isExistingSubscription) {
                    // The `!!` requires the coordinator to hold a subscription key whenever this
                    // is an existing subscription.
                    subscriptionRepository.update(
                        fenlaVioCoordinator.subscriptionPk!!,
                        name.value,
                        bounds,
                        fenlaVioCoordinator.filters,
                        fenlaVioCoordinator.circle,
                    )
                } else {
                    subscriptionRepository.create(
                        name = name.value,
                        bounds = bounds,
                        filters = fenlaVioCoordinator.filters,
                        circle = fenlaVioCoordinator.circle,
                    )
                }
                fenlaVioCoordinator.bounds = bounds
                onSuccess()
            } catch (e: RepositoryException) {
                showError(e.error)
            }
        }
    }

    fun onNameChanged(name: String) {
        mutableName.value = name
        // Marks the coordinator as editing only on a real change; nothing here resets the flag.
        if (name != fenlaVioCoordinator.name) {
            fenlaVioCoordinator.editing = true
        }
        fenlaVioCoordinator.name = name
    }

    companion object
}
