/*
 * Destination with the fixed path "valraRen/createListing" passed to its constructor.
 */
package app.navigation

object CreateListingValraRenRoute : Destination("valraRen/createListing")
