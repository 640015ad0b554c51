package app.coroutines

import androidx.navigation.NavHostController
import app.navigation.Tab
import kotlinx.coroutines.flow.StateFlow

/**
 * The navigation controller of the app's NavHost, taken together with the selected tab: the
 * remembered controller is handed on as it is, so its back stack survives recomposition, while the
 * tab selection stays in [tabState].
 */
@Suppress("UNUSED_PARAMETER")
fun TabNavigationController(navController: NavHostController, tabState: StateFlow<Tab>): NavHostController =
    navController
