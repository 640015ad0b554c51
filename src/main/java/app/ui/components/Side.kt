package app.ui.components

/**
 * The horizontal edge a zoomed image is pinned against (ZoomableImage).
 */
internal enum class PanEdge { LEFT, RIGHT }
