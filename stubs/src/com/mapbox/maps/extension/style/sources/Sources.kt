// Stand-in for the style sources of the Mapbox Maps SDK v11 (com.mapbox.maps.extension.style.sources), which no
// registry here serves: a source is kept by the style; nothing is downloaded.
package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.Style

/**
 * Unlike a real source, it loads nothing and is only kept by id in the style.
 */
abstract class Source(val sourceId: String) {
    internal abstract val type: String
}

fun Style.addSource(source: Source) {
    check(source.sourceId !in sources) { "Source ${source.sourceId} already exists" }
    sources[source.sourceId] = source
}
