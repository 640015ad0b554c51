package app.map

/**
 * Enumeration describing the source of map movement.
 */
enum class MapMovementSource {
    /**
     * Distinguishes scroll-driven moves from direct user interaction.
     */
    SCROLLING,
    INTERACTING,
}
