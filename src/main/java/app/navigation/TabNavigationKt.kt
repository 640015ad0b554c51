/*
 * Builds the app's main tab shell: a bottom tab bar over a content area that shows one screen per
 * selected tab. The caller owns the selection: it passes the current tab and a flow of tab
 * reselections, and learns of clicks through onTabClicked. Each reselection is routed only to the
 * screen of the tab it names. Every screen stays in the same Box and fades in or out as the
 * selection changes.
 */
package app.navigation

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import app.common.CommonTransitions
import app.core.AppColors
import app.mylistings.MyListingsScreen
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import settings.SettingsScreen
import chats.compose.ChatsScreen
import favorites2.ShareableCollectionsScreenV
import search.SearchMapView
import search.SearchScreenV
import ch.bratator.android.webview.BratatorWebView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * Order of this list is the order handed to TabsV for the bottom bar.
 */
val tabs = listOf(
    Tab.SearchTab, Tab.FavoritesTab, Tab.ChatsTab, Tab.ListingsTab, Tab.SettingsTab
)

/**
 * Stateless with respect to selection: the map view and web view instances come from the caller,
 * so they are not created here on recomposition.
 */
@SuppressLint("SourceLockedOrientationActivity")
@Composable
fun TabNavigationV(
    selectedTab: Tab,
    tabReselected: Flow<Tab>,
    searchMapView: SearchMapView,
    chatsWebView: BratatorWebView,
    onTabClicked: (tab: Tab) -> Unit
) {
    val keyboardController = LocalSoftwareKeyboardController.current

    // Keyed on tabReselected, so the same filtered flows are passed down on each recomposition
    // until the source flow changes; map turns the matching Tab into a Unit signal, e.g.
    // reselecting FavoritesTab emits only on favoritesReselected.
    val searchReselected = remember(tabReselected) { tabReselected.filter { it == Tab.SearchTab }.map { } }
    val favoritesReselected = remember(tabReselected) { tabReselected.filter { it == Tab.FavoritesTab }.map { } }
    val messagesReselected = remember(tabReselected) { tabReselected.filter { it == Tab.ChatsTab }.map { } }
    val listingsReselected = remember(tabReselected) { tabReselected.filter { it == Tab.ListingsTab }.map { } }
    val settingsReselected = remember(tabReselected) { tabReselected.filter { it == Tab.SettingsTab }.map { } }

    // Runs on first composition and on each change of selectedTab, hiding any open keyboard; the
    // controller may be null, so the call is skipped then.
    LaunchedEffect(selectedTab) { keyboardController?.hide() }

    Scaffold(
        bottomBar = {
            Box {
                // Divider is drawn after TabsV in the same Box, so it overlays the bar.
                TabsV(tabs, selectedTab, onTabClicked)
                Divider(color=AppColors.tooltipFill,thickness=0.5.dp)
            }
        }
    ) { innerPaddings ->
        Box(Modifier.padding(innerPaddings).consumeWindowInsets(innerPaddings).navigationBarsPadding().imePadding().fillMaxSize()) {
            // During a switch the old screen fades out while the new one fades in, so both are
            // briefly stacked in this Box.
            AnimatedVisibility(
                selectedTab == Tab.SearchTab,
                enter = CommonTransitions.fadeIn(),
                exit = CommonTransitions.fadeOut(),
            ) {
                SearchScreenV(mapView = searchMapView, tabReselected = searchReselected)
            }
            AnimatedVisibility(
                selectedTab == Tab.FavoritesTab,
                enter = CommonTransitions.fadeIn(),
                exit = CommonTransitions.fadeOut(),
            ) {
                ShareableCollectionsScreenV(refresh = favoritesReselected)
            }
            AnimatedVisibility(
                selectedTab == Tab.ChatsTab,
                enter = CommonTransitions.fadeIn(),
                exit = CommonTransitions.fadeOut(),
            ) {
                ChatsScreen(chatsWebView,messagesReselected)
            }
            AnimatedVisibility(
                selectedTab == Tab.ListingsTab,
                enter = CommonTransitions.fadeIn(),
                exit = CommonTransitions.fadeOut(),
            ) {
                MyListingsScreen(listingsReselected)
            }
            AnimatedVisibility(
                selectedTab == Tab.SettingsTab,
                enter = CommonTransitions.fadeIn(),
                exit = CommonTransitions.fadeOut(),
            ) {
                SettingsScreen(settingsReselected)
            }
        }
    }
}
