package app.navigation

/** Request to pop the back stack. */
data class PopBackStackRequest(
    val popToRoute: String? = null,
    val count: Int = 1,
) : NavigationRequest
