package app.navigation

/** The privacy entries live on the legal screen, so this request opens it. */
object PrivacyDestination : DestinationNavigationRequest(), Route by LegalRoute
