/*
 * Keys the separate pin loads: one for the map, one for the list and one for the count preview.
 */
package app.pins

/**
 * What a set of pins is loaded for; each purpose keeps its own pins and query.
 */
enum class PinPurpose {
    MAP,
    LIST,
    SEARCH_COUNT_PREVIEW,
}
