package app.navigation

/**
 * A navigation request whose route is built once from the id, the optional share token and the
 * share-options flag. The flag defaults to false.
 */
class ShareableCollectionRoute(
    id: Int,
    shareToken: String? = null,
    openShareOptions: Boolean = false,
) : DestinationNavigationRequest(), Route by ShareableCollectionDestination {
    private val route = ShareableCollectionDestination.buildRoute(id, shareToken, openShareOptions)
    override val routeName get() = route
    override val isEnabled = true
}
