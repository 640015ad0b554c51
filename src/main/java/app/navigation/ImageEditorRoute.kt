package app.navigation

/**
 * A singleton navigation request delegating its path and arguments to ImageEditorDestination.
 */
object ImageEditorRoute : DestinationNavigationRequest(), Route by ImageEditorDestination
