// Stand-in for com.mapbox.bindgen.Expected (Mapbox Maps SDK v11 bindings), which no registry here serves:
// the value of a query (the stand-in's queries don't fail).
package com.mapbox.bindgen

/**
 * It holds only a value, no error.
 */
class Expected<E, V> private constructor(val value: V?) {
    companion object {
        fun <E, V> value(value: V): Expected<E, V> = Expected(value)
    }
}
