/*
 * Seven object categories; every exhaustive when over them must handle a new entry.
 */
package ch.bratator.android.model

enum class ObjectCategory {
    APARTMENT,
    HOUSE,
    SHARED,
    PARK,
    INDUSTRY,
    SECONDARY,
    PROPERTY,
}
