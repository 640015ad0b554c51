package app.navigation

/**
 * Destination for feature feedback, with route "garbeMex".
 */
object GarbeMexDestination : Destination("garbeMex")
