/*
 * Details request whose route name is built from the listing pk, image index (default 0) and
 * preview flag (default false).
 */
package app.navigation

class ListingDetailsDestination(
    listingPk: Int,
    imageIndex: Int = 0,
    previewMode: Boolean = false
) : DestinationNavigationRequest(), Route by ListingDetailsRoute {

    override val routeName = ListingDetailsRoute.buildRoute(
        listingPk = listingPk,
        imageIndex = imageIndex,
        previewMode = previewMode
    )
}
