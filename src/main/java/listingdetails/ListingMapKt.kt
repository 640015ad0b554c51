/*
 * Shows a Mapbox map centred on one listing coordinate, in two forms: a full-screen map with a
 * street/satellite toggle and a back button, and a preview map with gestures turned off that
 * reports taps. Both forms render through the private ListingMapV. ListingMapV keeps map and
 * viewport state across recreation. Its map effect reloads the style, and optionally the marker,
 * whenever the style changes. The full-screen form holds the selected style and passes it down.
 * The preview form passes a callback that runs on the MapView before each style load.
 */
package listingdetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.core.AppColors
import app.coroutines.addDefaultLayer
import app.coroutines.addIconToStyle
import app.coroutines.configureCameraBounds
import app.coroutines.disableGestures
import app.coroutines.getAnnotationContent
import app.coroutines.getGesturesSettings
import app.coroutines.getMarkerContent
import app.coroutines.getSessionProvider
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.coroutines.toPoint
import app.coroutines.withCoordinate
import app.coroutines.withIcon
import app.map.AnnotationColor
import app.ui.components.SegmentedControl
import ch.bratator.android.ResourceIds
import ch.bratator.android.model.Coordinate
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.compose.MapEffect
import com.mapbox.maps.extension.compose.MapState
import com.mapbox.maps.extension.compose.MapboxMap
import com.mapbox.maps.extension.compose.animation.viewport.MapViewportState
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.gestures.gestures

@Composable
fun FullScreenListingMapV(
    coordinate: Coordinate,
) {
    // Held with plain remember, so the choice lives only as long as this composition and starts
    // again at street map whenever the composable is recreated.
    var style by remember { mutableStateOf(MapStyle.STREET_MAP) }

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        ListingMapV(
            coordinate = coordinate,
            showMarker = true,
            showBackButton = true,
            style = style,
        )

        // The index maps both ways through enum order: style.ordinal selects a segment and
        // entries[index] reads it back. The option labels must stay in the same order as
        // MapStyle's entries, here street first and satellite second.
        SegmentedControl(
            selectedIndex = style.ordinal,
            modifier = Modifier
                .padding(bottom = Dimens.BottomPadding)
                .align(Alignment.BottomCenter),
            options = listOf(
                stringResource(ResourceIds.mapStyleStreet),
                stringResource(ResourceIds.mapStyleSatellite),
            ),
        ) { index ->
            style = MapStyle.entries[index]
        }
    }
}

@Composable
private fun ListingMapV(
    coordinate: Coordinate,
    showMarker: Boolean,
    showBackButton: Boolean = true,
    style: MapStyle = MapStyle.STREET_MAP,
    onMapReadyAdditionally: MapView.() -> Unit = {},
) {
    val sessionHelper = getSessionProvider().current

    // The initializer runs only when no saved state exists. After a configuration change,
    // MapState.Saver restores the state, so gesture settings are not applied again.
    val mapState = rememberSaveable(saver = MapState.Saver) {
        MapState().apply {
            gesturesSettings = getGesturesSettings()
        }
    }

    Box(
        modifier = Modifier
            .statusBarsIgnoringVisibilityPadding()
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The camera is centred once, when this state is first created. A later coordinate passed
        // to the same composition does not move the camera, which is why PreviewListingMapV wraps
        // the map in key(coordinate).
        val mapViewportState = rememberSaveable(saver = MapViewportState.Saver) {
            MapViewportState().apply {
                setCameraOptions(CameraCenterOnCoordinate(coordinate))
            }
        }

        MapboxMap(
            attribution = getAnnotationContent(),
            logo = getMarkerContent(),
            compass = {},
            scaleBar = {},
            mapViewportState = mapViewportState,
            mapState = mapState,
        ) {
            // Keyed on style, so switching between street and satellite reruns this whole block.
            // Each run configures the camera bounds again, invokes the extra callback again and
            // creates a new point annotation manager.
            MapEffect(style) { mapView ->
                mapView.configureCameraBounds()
                // Runs before loadStyle, so the preview's gesture and click setup does not wait
                // for the style to finish loading.
                onMapReadyAdditionally(mapView)

                val annotationApi = mapView.annotations
                val pointAnnotationManager = annotationApi.createPointAnnotationManager()

                // Loading a style URI replaces the current style. The default layer and the marker
                // icon are therefore added inside this callback, after each load.
                mapView.mapboxMap.loadStyle(styleUri(style)) { mapStyle ->
                    mapStyle.addDefaultLayer()

                    if (showMarker) {
                        val color = AnnotationColor.SELECTED
                        // The icon must be registered in the freshly loaded style before the
                        // annotation that refers to it through withIcon(color) is created.
                        mapStyle.addIconToStyle(color, mapView.resources)
                        pointAnnotationManager.create(
                            PointAnnotationOptions()
                                .withCoordinate(coordinate)
                                .withIcon(color)
                                .withIconSize(0.8),
                        )
                    }
                }
            }
        }

        if (showBackButton) {
            Box(
                modifier = Modifier
                    .padding(top = Dimens.SpaceUnit)
                    .padding(start = Dimens.SpaceUnit),
                contentAlignment = Alignment.TopStart,
            ) {
                IconButton(
                    modifier = Modifier
                        .background(color = AppColors.InputFocusFill, shape = CircleShape)
                        .size(42.dp),
                    onClick = sessionHelper::popBackStack,
                    content = {
                        Icon(Icons.Filled.ArrowBack, contentDescription = null)
                    },
                )
            }
        }
    }
}

@Composable
fun PreviewListingMapV(
    coordinate: Coordinate,
    showMarker: Boolean,
    onMapClick: () -> Unit,
) {
    // A new coordinate recreates the map from scratch
    key(coordinate) {
        // Remembered per onMapClick, so recompositions with the same callback hand ListingMapV the
        // same lambda instance.
        val onMapReady = remember(onMapClick) {
            { mapView: MapView ->
                mapView.gestures.disableGestures()
                mapView.gestures.addOnMapClickListener {
                    onMapClick()
                    // Returning true marks the click as handled by this listener.
                    true
                }
            }
        }

        ListingMapV(
            coordinate = coordinate,
            showMarker = showMarker,
            showBackButton = false,
            onMapReadyAdditionally = onMapReady,
        )
    }
}

/**
 * Exhaustive over MapStyle: a new style needs a branch here and a label in the segmented control's
 * option list.
 */
private fun styleUri(style: MapStyle): String =
    when (style) {
        MapStyle.STREET_MAP -> "mapbox://styles/mapbox/streets-v12"
        MapStyle.SATELLITE -> "mapbox://styles/mapbox/satellite-v9"
    }

/**
 * Passed to MapViewportState.setCameraOptions, which calls it with a builder. It sets the centre
 * to the coordinate and applies a fixed zoom of 13, the same for the full-screen and the preview
 * map.
 */
private class CameraCenterOnCoordinate(private val coordinate: Coordinate) : (CameraOptions.Builder) -> Unit {
    override fun invoke(builder: CameraOptions.Builder) {
        builder.center(
            coordinate.toPoint(),
        )
        builder.zoom(13.0)
    }
}
