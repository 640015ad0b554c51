/*
 * Exposes the shared map gesture settings, the two map ornaments and the navigation helper's
 * composition local as plain getter functions for the listing map.
 */
package app.coroutines

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import app.core.NavigationHelper
import com.mapbox.maps.extension.compose.ornaments.attribution.MapAttributionScope
import com.mapbox.maps.extension.compose.ornaments.logo.MapLogoScope
import com.mapbox.maps.plugin.gestures.generated.GesturesSettings

// The map settings and ornaments under the getter names the listing map (listingdetails/ListingMapKt) reads
// them by. It passes getAnnotationContent() as the attribution and getMarkerContent() as the logo, so each
// returns the lambda of that ornament's type (the other maps read these as markerContent and annotationContent).

fun getGesturesSettings(): GesturesSettings = gesturesSettings

/**
 * The return type is the attribution scope, matching the type of markerContent, so each value must
 * stay paired with its ornament's scope or this no longer compiles.
 */
fun getAnnotationContent(): @Composable MapAttributionScope.() -> Unit = markerContent

/**
 * Returns annotationContent with the logo scope, the counterpart of the getter above.
 */
fun getMarkerContent(): @Composable MapLogoScope.() -> Unit = annotationContent

/** The navigation helper of the composition (see LocalSessionListener). */
fun getSessionProvider(): ProvidableCompositionLocal<NavigationHelper> = LocalSessionListener
