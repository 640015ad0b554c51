/*
 * Declares the legal route, adding no arguments or path builder of its own.
 */
package app.navigation

object LegalRoute : Destination("legal")
