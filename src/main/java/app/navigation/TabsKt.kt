/*
 * Draws the bottom navigation bar for a list of tabs and the currently active one. It keeps no
 * selection state of its own. An item is selected when its tab equals activeTab, and a click is
 * only logged and forwarded to onTabClicked, so the caller must supply the new activeTab. For each
 * tab, a badge count is taken from the tab's AppState function, collected with lifecycle awareness
 * and shown as an animated number badge.
 */
package app.navigation

import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.layout.offset
import androidx.compose.material.BadgedBox
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.core.AppColors
import app.core.ScreenColors
import app.core.logInfo
import app.coroutines.rememberLastNonNull
import app.coroutines.LocalAppState as webViewStateProvider
import app.ui.components.NumberBadge
import app.ui.components.ResizingSingleLineText
import app.common.Dimens

/**
 * Tabs appear in list order. If activeTab is not in the list, no item is selected.
 */
@Composable
internal fun TabsV(
    tabs: List<Tab>,
    activeTab: Tab,
    onTabClicked: (Tab) -> Unit,
) {
    // The AppState comes from the composition local imported under this alias. It is the receiver
    // for each tab's badge function.
    val appState = webViewStateProvider.current
    val colors = AppColors

    // Flat bar with zero elevation, drawn on the screen background color.
    BottomNavigation(
        backgroundColor = ScreenColors.background,
        contentColor = AppColors.primaryContainer,
        elevation = 0.dp,
    ) {
        tabs.forEach { tab ->
            val selected = tab == activeTab
            // Keyed on appState, so the badge function runs once per AppState rather than on every
            // recomposition. A null function yields a null flow.
            val badgeCountFlow = remember(appState) { tab.badgeCountFlow?.let { appState.it() } }
            // The flow is collected only while the lifecycle is at least STARTED. Tabs without a
            // flow read 0.
            val badgeCount = badgeCountFlow?.collectAsStateWithLifecycle()?.value ?: 0

            // Clicks are logged with the tab name and passed on unchanged. The item's look changes
            // only when the caller passes a new activeTab.
            BottomNavigationItem(
                selected = selected,
                onClick = {
                    logInfo("TabsV", "Tab clicked: ${tab.name}")
                    onTabClicked(tab)
                },
                icon = {
                    BadgedBox(
                        badge = {
                            // Keeps the last non-zero count shown while the badge animates out
                            val shownCount = rememberLastNonNull(badgeCount.takeIf { it != 0 }) ?: 0
                            androidx.compose.animation.AnimatedVisibility(
                                visible = badgeCount > 0,
                                enter = scaleIn(),
                                exit = scaleOut(),
                            ) {
                                // Example: when badgeCount drops from 3 to 0, takeIf yields null
                                // and visible turns false. The badge scales out still showing the
                                // remembered count rather than 0.
                                NumberBadge(
                                    modifier = Modifier.offset(y = Dimens.space2),
                                    number = shownCount,
                                )
                            }
                        }
                    ) {
                        // The filled icon shows when selected and the outlined one otherwise.
                        // contentDescription is null, and the visible label carries the tab's
                        // name.
                        Icon(
                            imageVector = if (selected) tab.selectedIcon else tab.icon,
                            contentDescription = null,
                        )
                    }
                },
                label = {
                    ResizingSingleLineText(
                        text = stringResource(tab.labelRes),
                        fontSize = 11.5.sp,
                    )
                },
                selectedContentColor = colors.tabIndicator,
                unselectedContentColor = colors.navBarTint,
            )
        }
    }
}
