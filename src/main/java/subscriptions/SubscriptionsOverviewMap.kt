/*
 * Draws each subscription as a circle on a Mapbox map and turns a tap on a circle into a call with
 * that subscription's pk. A one-time effect sets up the camera, gestures, style and tap listener.
 * A second effect reruns whenever the circle list changes: it wipes the app's layers, fits the
 * camera and adds one source and layer per circle. The two effects share subscriptionIds, which
 * the redraw fills with the new layer ids and the tap handler reads so that its query only looks
 * at those layers.
 */
package subscriptions

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import app.core.AppColors
import app.core.parseJsonObject
import app.core.toJsonObject
import app.coroutines.addDefaultLayer
import app.coroutines.annotationContent
import app.coroutines.configureCameraBounds
import app.coroutines.disableGestures
import app.coroutines.markerContent
import app.coroutines.toCameraOptions
import app.coroutines.toCoordinateBounds
import app.coroutines.toPoint
import ch.bratator.android.MapDefaults
import ch.bratator.android.model.Bounds
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.Style
import com.mapbox.maps.extension.compose.MapEffect
import com.mapbox.maps.extension.compose.MapboxMap
import com.mapbox.maps.extension.compose.animation.viewport.MapViewportState
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.CircleLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.gestures
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import subscription.model.SubscriptionCircle
import kotlin.math.min

// Map showing the subscriptions as circles; tapping a circle reports its id
@Composable
fun SubscriptionsOverviewMap(
    subscriptionCircles: List<SubscriptionCircle>,
    onSubscriptionCircleClicked: (Int) -> Unit,
) {
    // Written by onStyleLoaded and read by onMapTapped; it stays empty until the first redraw has
    // run.
    val subscriptionIds = remember { mutableStateOf<List<String>>(emptyList()) }
    val coroutineScope = rememberCoroutineScope()
    // The saver keeps the camera across configuration changes, and the default geometry is applied
    // only when there is no saved state.
    val mapViewportState = rememberSaveable(saver = MapViewportState.Saver) {
        MapViewportState().also { it.setCameraOptions(MapDefaults.defaultGeometry.toCameraOptions()) }
    }

    MapboxMap(
        modifier = Modifier.fillMaxSize(),
        compass = {},
        scaleBar = {},
        logo = annotationContent,
        attribution = markerContent,
        mapViewportState = mapViewportState,
    ) {
            // One-time map setup: camera, gestures, style and the tap listener
            MapEffect(Unit) { mapView ->
                mapView.configureCameraBounds()
                mapView.gestures.disableGestures()

                val mapboxMap = mapView.mapboxMap
                mapboxMap.loadStyle("mapbox://styles/mapbox/streets-v12") { style ->
                    style.addDefaultLayer()
                }

                // Circle tapping: query the rendered circle layers at the tapped point
                mapboxMap.addOnMapClickListener { point ->
                    onMapTapped(mapboxMap, subscriptionIds, coroutineScope, onSubscriptionCircleClicked, point)
                    // Returning false leaves the click unconsumed, so other click listeners still
                    // receive it.
                    false
                }
            }


            // Fit camera to circles bounds and redraw the circles when subscriptions change
            MapEffect(subscriptionCircles) { mapView ->
                val mapboxMap = mapView.mapboxMap
                // getStyle delivers the style once it has loaded, so the redraw waits for the
                // style requested in the setup effect.
                mapboxMap.getStyle { style ->
                    onStyleLoaded(subscriptionCircles, mapboxMap, mapView, AppColors.heartFill, AppColors.starFill, subscriptionIds, style)
                }
            }
    }
}

private fun onMapTapped(
    mapboxMap: com.mapbox.maps.MapboxMap,
    subscriptionIds: MutableState<List<String>>,
    coroutineScope: CoroutineScope,
    onSubscriptionCircleClicked: (Int) -> Unit,
    point: Point,
) {
    // The query works on screen pixels, so the tapped coordinate is projected back to its pixel
    // position.
    val screenCoordinate = mapboxMap.pixelForCoordinate(point)
    // Restricting the query to subscriptionIds keeps the base map's features out of the result;
    // the second argument, a filter, is left unset.
    val options = RenderedQueryOptions(subscriptionIds.value, null)
    mapboxMap.queryRenderedFeatures(RenderedQueryGeometry(screenCoordinate), options) { expected ->
        coroutineScope.launch(Dispatchers.Main) {
            // A failed query leaves value null, and the tap is then ignored.
            val features = expected.value
            if (features != null) {
                // The smallest of the tapped circles wins
                val tapped = features.mapNotNull { feature ->
                    try {
                        // Feature properties hold the entry serialized in addCircles, so they
                        // parse back into a SubscriptionCircle.
                        feature.queriedFeature.feature.properties()?.let { properties ->
                            val type = object : TypeToken<SubscriptionCircle>() {}.type
                            properties.parseJsonObject<SubscriptionCircle>(type)
                        }
                    } catch (e: JsonParseException) {
                        // A feature whose properties don't parse is dropped rather than failing
                        // the whole tap.
                        null
                    }
                }.minByOrNull { it.circle.radius }
                // tapped is null when no circle was hit, so a tap on empty map does nothing.
                if (tapped != null) {
                    onSubscriptionCircleClicked(tapped.subscriptionPk)
                }
            }
        }
    }
}

private fun onStyleLoaded(
    subscriptionCircles: List<SubscriptionCircle>,
    mapboxMap: com.mapbox.maps.MapboxMap,
    mapView: MapView,
    heartFill: Color,
    starFill: Color,
    subscriptionIds: MutableState<List<String>>,
    style: Style,
) {
    // Clearing first lets the same source and layer ids be added again without clashing with those
    // from the previous draw.
    removeAppLayersAndSources(style)
    val bounds = boundsOf(subscriptionCircles)
    // The camera and the radii both use these bounds, so each circle's screen size matches the
    // fitted view.
    mapboxMap.setCamera(
        mapboxMap.cameraForCoordinateBounds(bounds.toCoordinateBounds())
    )

    // Width of the map view in dp
    val viewportWidthDp = mapView.width / mapView.resources.displayMetrics.density
    // Largest circles are added first
    val sortedCircles = subscriptionCircles.sortedByDescending { it.circle.radius }
    // The descending order matters because each added layer lands above the earlier ones, so
    // smaller circles stay visible and tappable over larger ones.
    subscriptionIds.value = addCircles(
        style = style,
        subscriptionCircles = sortedCircles,
        bounds = bounds,
        viewportWidthDp = viewportWidthDp,
        heartColor = heartFill.toArgb(),
        starColor = starFill.toArgb(),
    )
}

// Adds a source and a circle layer per subscription and returns the layer ids
private fun addCircles(
    style: Style,
    subscriptionCircles: List<SubscriptionCircle>,
    bounds: Bounds,
    viewportWidthDp: Float,
    heartColor: Int,
    starColor: Int,
): List<String> {
    val layerIds = ArrayList<String>()
    for (entry in subscriptionCircles) {
        // Both ids carry the prefix that removeAppLayersAndSources looks for, and the pk keeps
        // them apart per subscription.
        val sourceId = "ch.bratator.android.map_source." + entry.subscriptionPk
        val layerId = "ch.bratator.android.map_layer." + entry.subscriptionPk
        val sourceBuilder = GeoJsonSource.Builder(sourceId)
        // The whole entry is stored as the feature's properties and the pk as its id; onMapTapped
        // parses these properties back.
        val feature = Feature.fromGeometry(entry.circle.center.toPoint(), toJsonObject(entry), entry.subscriptionPk.toString())
        val source = sourceBuilder.feature(feature).build()
        layerIds.add(layerId)
        val layer = CircleLayer(layerId, sourceId)
        val entryBounds = entry.bounds
        // Scale the entry's height against the visible bounds to a radius on screen
        val radius = (entryBounds.north - entryBounds.south) / (bounds.north - bounds.south) * viewportWidthDp / 2
        layer.circleRadius(radius).circleColor(starColor).circleStrokeColor(heartColor).circleStrokeWidth(1.0)
        style.addSource(source)
        style.addLayer(layer)
    }
    return layerIds
}

// Bounds around all circles with a margin; default bounds when there are none
private fun boundsOf(subscriptionCircles: List<SubscriptionCircle>): Bounds {
    if (subscriptionCircles.isEmpty()) {
        return MapDefaults.defaultBounds
    }
    val north = subscriptionCircles.maxOf { it.bounds.north }
    val south = subscriptionCircles.minOf { it.bounds.south }
    val west = subscriptionCircles.minOf { it.bounds.west }
    val east = subscriptionCircles.maxOf { it.bounds.east }
    // The margin is an eighth of the shorter side. Example: north 47.5, south 47.1, west 8.0 and
    // east 9.0 give min(1.0, 0.4) / 8 = 0.05, so the bounds run from 47.05 to 47.55 and from 7.95
    // to 9.05.
    val margin = min(east - west, north - south) / 8
    return Bounds(south - margin, west - margin, north + margin, east + margin)
}

// Removes every layer and source whose id carries the app prefix
private fun removeAppLayersAndSources(style: Style) {
    // Layers are removed before sources because each layer refers to its source by id.
    for (info in style.styleLayers) {
        if (info.id.startsWith("ch.bratator.android.")) {
            style.removeStyleLayer(info.id)
        }
    }
    for (info in style.styleSources) {
        if (info.id.startsWith("ch.bratator.android.")) {
            style.removeStyleSource(info.id)
        }
    }
}
