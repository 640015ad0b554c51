package app.navigation

/**
 * A singleton navigation request using FenlaVioFiltersDestination's path and arguments.
 */
object FenlaVioFiltersRoute : DestinationNavigationRequest(),
    Route by FenlaVioFiltersDestination
