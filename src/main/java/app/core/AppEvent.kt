package app.core

/**
 * Marks the one-off events that screens and view models pass along (listing saved, image
 * deleted ...).
 */
interface AppEvent
