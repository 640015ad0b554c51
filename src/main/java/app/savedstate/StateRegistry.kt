package app.savedstate

/**
 * The registry that a [StateRestorerOwner] provides: the saved-state library's own registry.
 */
typealias StateRegistry = androidx.savedstate.SavedStateRegistry
