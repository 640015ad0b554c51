// Stand-in for the Jetpack Compose extension of the Mapbox Maps SDK v11 (com.mapbox.maps.extension.compose),
// which no registry here serves. MapboxMap shows an empty Box of the given modifier holding the MapView
// stand-in (which draws nothing), binds the viewport state's camera and the map state's gesture settings to it,
// shows the ornament slots, and runs the content, whose MapEffect blocks get that MapView, so the style-loaded
// and map callbacks the code sets up there run.
package com.mapbox.maps.extension.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.compose.animation.viewport.MapViewportState
import com.mapbox.maps.extension.compose.animation.viewport.rememberMapViewportState
import com.mapbox.maps.extension.compose.ornaments.attribution.MapAttributionScope
import com.mapbox.maps.extension.compose.ornaments.compass.MapCompassScope
import com.mapbox.maps.extension.compose.ornaments.logo.MapLogoScope
import com.mapbox.maps.extension.compose.ornaments.scalebar.MapScaleBarScope
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.gestures.generated.GesturesSettings
import kotlinx.coroutines.CoroutineScope

class MapboxMapScope internal constructor()

class MapState {
    var gesturesSettings: GesturesSettings by mutableStateOf(GesturesSettings())

    companion object {
        val Saver: Saver<MapState, GesturesSettings> = Saver(
            save = { it.gesturesSettings },
            restore = { MapState().apply { gesturesSettings = it } },
        )
    }
}

@Composable
fun rememberMapState(): MapState = rememberSaveable(saver = MapState.Saver) { MapState() }

private val LocalMapView = staticCompositionLocalOf<MapView?> { null }

@Composable
fun MapboxMap(
    modifier: Modifier = Modifier,
    compass: @Composable MapCompassScope.() -> Unit = {},
    scaleBar: @Composable MapScaleBarScope.() -> Unit = {},
    logo: @Composable MapLogoScope.() -> Unit = {},
    attribution: @Composable MapAttributionScope.() -> Unit = {},
    mapViewportState: MapViewportState = rememberMapViewportState(),
    mapState: MapState = rememberMapState(),
    content: (@Composable MapboxMapScope.() -> Unit)? = null,
) {
    // There is no style parameter, so no style loads unless the content calls loadStyle, and
    // map-loaded and idle stay silent until then, while the SDK's composable loads the Standard
    // style by default.
    val context = LocalContext.current
    val mapView = remember { MapView(context) }
    DisposableEffect(mapViewportState) {
        mapViewportState.attach(mapView.mapboxMap)
        onDispose { mapViewportState.detach(mapView.mapboxMap) }
    }
    // The settings are pushed after every recomposition, even when they are unchanged.
    SideEffect { mapView.gestures.applySettings(mapState.gesturesSettings) }
    Box(modifier) {
        AndroidView(factory = { mapView }, modifier = Modifier.fillMaxSize())
        MapCompassScope(this).compass()
        MapScaleBarScope(this).scaleBar()
        MapLogoScope(this).logo()
        MapAttributionScope(this).attribution()
        CompositionLocalProvider(LocalMapView provides mapView) {
            content?.invoke(MapboxMapScope())
        }
    }
}

/** Runs [block] with the map's MapView when first composed and again whenever [key1] changes. */
@Composable
fun MapEffect(key1: Any?, block: suspend CoroutineScope.(MapView) -> Unit) {
    val mapView = checkNotNull(LocalMapView.current) { "MapEffect is only for the content of MapboxMap" }
    LaunchedEffect(key1) { block(mapView) }
}
