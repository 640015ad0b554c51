// Stand-in for com.mapbox.bindgen.Expected (Mapbox Maps SDK v11 bindings), which no registry here serves:
// either a value or an error.
package com.mapbox.bindgen

class Expected<E, V> private constructor(val error: E?, val value: V?) {
    val isValue: Boolean get() = error == null
    val isError: Boolean get() = error != null

    companion object {
        fun <E, V> value(value: V): Expected<E, V> = Expected(null, value)

        fun <E, V> error(error: E): Expected<E, V> = Expected(error, null)
    }
}
