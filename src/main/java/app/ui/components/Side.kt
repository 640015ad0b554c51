package app.ui.components

/**
 * Private to this file, so it has no uses outside it.
 */
private enum class Side { LEFT, RIGHT }
