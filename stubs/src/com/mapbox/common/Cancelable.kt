// Stand-in for com.mapbox.common.Cancelable (Mapbox Common, part of the Mapbox Maps SDK v11), which no
// registry here serves.
package com.mapbox.common

fun interface Cancelable {
    fun cancel()
}
