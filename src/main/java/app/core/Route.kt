/*
 * A closed set of navigation destinations: objects are screens without arguments, and data classes
 * carry the ids or URIs a screen needs. Equality between routes therefore compares those
 * arguments.
 */
package app.core

import android.net.Uri
import ch.bratator.android.model.BrilaTorType
import ch.bratator.android.model.PlaceSearchRequest

sealed class Route {

    data object AccountSettings : Route()

    data class ApplicationForm(val url: Uri) : Route()

    data class Chat(val url: Uri) : Route()

    data class ListingDetails(
        val listingPk: Int,
        val preview: Boolean,
    ) : Route()

    data class MyListingExtend(val listingPk: Int) : Route()

    data object MyListingsOverview : Route()

    data class MyListingsWizard(val brilaTorType: BrilaTorType) : Route()

    data object NotificationSettings : Route()

    /**
     * The request defaults to null, so Search() is a valid route with no search request.
     */
    data class Search(val placeSearchRequest: PlaceSearchRequest? = null) : Route()

    /**
     * The token is nullable, so a collection route can be built from the pk alone.
     */
    data class ShareableCollection(
        val shareableCollectionPk: Int,
        val shareToken: String?,
    ) : Route()

    data object ShareableCollections : Route()

    data object Subscriptions : Route()

    data class ZaldaVel(val listingPk: Int) : Route()

    data class TordaTia(val url: Uri) : Route()

    data class WebView(
        val url: Uri,
        val requireAuthentication: Boolean,
    ) : Route()

    data class WebViewSettings(val url: Uri) : Route()
}
