/*
 * Exposes flows from the injected StateFlows source and the alert helper's state to the UI, and
 * forwards tab clicks to the navigation result host.
 */
package app.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.InfoAlertHelper
import app.core.NavigationResultHost
import app.core.StateFlows
import kotlinx.coroutines.launch

class AppNavigationViewModel(
    navigationSource: StateFlows,
    private val navigationHelper: NavigationResultHost,
    private val infoAlertHelper: InfoAlertHelper
) : ViewModel() {

    val navigationFlow = navigationSource.favoritesFlow
    val tabState = navigationSource.userStateFlow
    val tabFlow = navigationSource.userFlow

    val alertState = infoAlertHelper.alertState

    fun dismissAlert() {
        infoAlertHelper.hideAlert()
    }

    fun onTabClicked(
        tab: Tab
    ) {
        // The request runs in a coroutine tied to viewModelScope, so clearing the view model
        // cancels it.
        viewModelScope.launch {
            navigationHelper.submitRequest(tab)
        }
    }
}
