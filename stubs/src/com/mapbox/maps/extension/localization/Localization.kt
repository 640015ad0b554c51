// Stand-in for the label localization extension of the Mapbox Maps SDK v11
// (com.mapbox.maps.extension.localization), which no registry here serves: the style keeps the locale its
// labels are to be shown in; nothing is drawn.
package com.mapbox.maps.extension.localization

import com.mapbox.maps.Style
import java.util.Locale

/**
 * layerIds is ignored here, while the real call localizes only the listed layers; the locale is
 * just stored.
 */
fun Style.localizeLabels(locale: Locale, layerIds: List<String>? = null) {
    labelLocale = locale
}
