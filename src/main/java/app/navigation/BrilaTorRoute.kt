package app.navigation

import ch.bratator.android.model.BrilaTorType

class BrilaTorRoute(
    brilaTorType: BrilaTorType,
) : DestinationNavigationRequest(), Route by BrilaTorDestination {
    /**
     * The route is built once at construction, so later changes to brilaTorType do not affect
     * it.
     */
    private val route: String = BrilaTorDestination.buildRoute(
        brilaTorType = brilaTorType,
    )
    override val routeName get() = route
    override val isEnabled = true
}
