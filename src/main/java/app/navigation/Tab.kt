package app.navigation

import androidx.compose.ui.graphics.vector.ImageVector
import ch.bratator.android.AppState
import ch.bratator.android.ResourceIds2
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
     * Has a badge driven by the chats badge count flow from AppState.
     */
    object ChatsTab : Tab(
        "chats",
        ResourceIds2.tabChats,
        r0.b_2.a(p0.b_2.a),
        q0.d_2.a(p0.a_2.a),
        AppState::chatsTabBadgeCountFlow,
    )

    /**
     * Has no badgeCountFlow, so TabsV always shows it with a count of 0 and no badge.
     */
    object FavoritesTab : Tab(
        "favorites",
        ResourceIds2.tabFavorites,
        s0.x_2.a(p0.c_2.a.a()),
        s0.y_2.a(p0.c_2.a.a()),
    )

    /**
     * Has a badge driven by the listings badge count flow from AppState.
     */
    object ListingsTab : Tab(
        "listings",
        ResourceIds2.tabListings,
        t0.i_2.a(p0.c_2.b_2.a),
        s0.z_2.a(p0.c_2.a_2.a),
        AppState::listingsTabBadgeCountFlow,
    )

    object SearchTab : Tab(
        "search",
        ResourceIds2.tabSearch,
        t0.r_2.a(p0.c_2.b_2.a),
        s0.s0_2.a(p0.c_2.a_2.a),
    )

    object SettingsTab : Tab(
        "settings",
        ResourceIds2.tabSettings,
        t0.s_2.a(p0.c_2.b_2.a),
        s0.t0_2.a(p0.c_2.a_2.a),
    )

    /**
     * Only the name is printed, so two tabs with the same name log the same text.
     */
    override fun toString() = "Tab($name)"
}
