/*
 * Destination with the fixed path "valraRen/debtExtract" passed to its constructor.
 */
package app.navigation

object DebtExtractValraRenRoute : Destination("valraRen/debtExtract")
