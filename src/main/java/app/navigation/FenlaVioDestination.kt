package app.navigation

/**
 * Destination for the subscription editor, with route "fenlaVioMap".
 */
object FenlaVioDestination : Destination("fenlaVioMap")
