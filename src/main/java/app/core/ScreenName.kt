/*
 * A closed set of screen identifiers, each a singleton object carrying a fixed snake_case name
 * string; because the class is sealed, a when over ScreenName can be exhaustive.
 */
package app.core

sealed class ScreenName(
    val name: String,
) {
    object WebViewScreen : ScreenName("web_view")

    object MessengerScreen : ScreenName("messenger_ff")

    object FavouritesScreen : ScreenName("favourites")

    object HideListingScreen : ScreenName("hide_listing")

    object ContactRequestScreen : ScreenName("contact_request")

    object PpaScreen : ScreenName("ppa")

    object ManageListingScreen : ScreenName("manage_listing")

    object TenantPlusContactRequestScreen : ScreenName("tenant_plus_contact_request")

    object UserAccountScreen : ScreenName("user_account")

    object ShareListingScreen : ScreenName("share_listing")

    object SearchAlertsScreen : ScreenName("search_alerts")
}
