package app.navigation

/** The imprint entries live on the legal screen, so this request opens it. */
object ImprintDestination : DestinationNavigationRequest(), Route by LegalRoute
