/*
 * Declares a route with no arguments or path builder of its own.
 */
package app.navigation

object GarnoVioRoute : Destination("garnoVio")
