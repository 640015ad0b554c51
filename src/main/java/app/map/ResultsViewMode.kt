package app.map

/**
 * Enumerates view mode for search results
 */
enum class ResultsViewMode {
    /** Results are draw on a map */
    MAP,

    /** Results are in a list */
    LIST
}
