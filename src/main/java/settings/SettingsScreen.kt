/*
 * Picks the Settings tab's content from the app state's logged-in flow. The flow is collected with
 * the lifecycle, so collection pauses while the screen is stopped, and each change of the flag
 * swaps the whole content.
 */
package settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.coroutines.LocalAppState
import kotlinx.coroutines.flow.Flow
import login.LoginScreen

/**
 * The Settings tab: the settings menu when logged in, else the login in place (not modal; its entry point is the
 * user account screen, and a finished login leaves it to the menu).
 */
@Composable
fun SettingsScreen(tabReselect: Flow<Unit>) {
    val loggedIn by LocalAppState.current.observeLoggedIn().collectAsStateWithLifecycle()
    if (loggedIn) SettingsScreenV(tabReselect) else LoginScreen()
}
