package app.map

/**
 * Enum for describing listing interaction
 */
enum class ListingInteraction {
    /**
     * Distinguishes a listing that was only seen from one acted on.
     */
    VIEWED,

    INTERACTED
}
