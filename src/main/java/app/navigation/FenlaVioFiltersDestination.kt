package app.navigation

/**
 * An argument-free destination whose route pattern is simply fenlaVioFilters.
 */
object FenlaVioFiltersDestination : Destination(
    path = "fenlaVioFilters",
)
