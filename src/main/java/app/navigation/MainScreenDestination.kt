/*
 * Destination singleton constructed with the string "mainScreen".
 */
package app.navigation

object MainScreenDestination : Destination("mainScreen")
