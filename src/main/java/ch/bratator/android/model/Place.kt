/*
 * Names a place, with a short name, its map bounds and an optional type.
 */
package ch.bratator.android.model

data class Place(
    val name: String,
    val shortName: String,
    val bounds: Bounds,
    val type: String? = null,
) {

    /**
     * Reuses the full name as shortName and leaves type null.
     */
    constructor(name: String, bounds: Bounds) : this(name, name, bounds)

}
