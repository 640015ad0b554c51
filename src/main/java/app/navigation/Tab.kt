/*
 * Defines the fixed set of bottom navigation tabs as singleton objects of a sealed class, each
 * bundling a name, a label resource and an outlined/filled icon pair. A tab with a badge carries
 * an AppState extension function given as a member reference. TabsV invokes that function with the
 * current AppState and collects the StateFlow it returns. Tabs without one leave it null and never
 * show a badge.
 */
package app.navigation

import androidx.compose.ui.graphics.vector.ImageVector
import ch.bratator.android.AppState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Settings
import ch.bratator.android.R
import kotlinx.coroutines.flow.StateFlow

/**
 * A bottom navigation tab identified by its [name], with a label, an [icon], a [selectedIcon]
 * and optionally a [badgeCountFlow] providing the count shown in its badge.
 */
sealed class Tab(
    val name: String,
    val labelRes: Int,
    val icon: ImageVector,
    val selectedIcon: ImageVector,
    val badgeCountFlow: (AppState.() -> StateFlow<Int>)? = null,
) {
    /**
     * The badge count comes from AppState::getBadgeCount, which is called with the AppState as its
     * receiver.
     */
    object ChatsTab : Tab(
        "chats",
        R.string.tabChats,
        Icons.AutoMirrored.Outlined.Chat,
        Icons.AutoMirrored.Filled.Chat,
        AppState::getBadgeCount,
    )

    /**
     * With no badge function, TabsV reads this tab's count as 0 and keeps the badge hidden.
     */
    object FavoritesTab : Tab(
        "favorites",
        R.string.tabFavorites,
        Icons.Default.FavoriteBorder,
        Icons.Default.Favorite,
    )

    /**
     * The badge shows the flow returned by AppState's getPendingCount.
     */
    object ListingsTab : Tab(
        "listings",
        R.string.tabListings,
        Icons.Outlined.Home,
        Icons.Filled.Home,
        AppState::getPendingCount,
    )

    /**
     * Like FavoritesTab, SearchTab and SettingsTab have no badge function and show no badge.
     */
    object SearchTab : Tab(
        "search",
        R.string.tabSearch,
        Icons.Outlined.Search,
        Icons.Filled.Search,
    )

    object SettingsTab : Tab(
        "settings",
        R.string.tabSettings,
        Icons.Outlined.Settings,
        Icons.Filled.Settings,
    )

    /**
     * Prints only the name, so ChatsTab logs as Tab(chats). Equality stays identity-based because
     * each tab is an object.
     */
    override fun toString() = "Tab($name)"
}
