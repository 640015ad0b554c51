/*
 * Wraps a Mapbox MapView for search: it loads a street style with an icon for each PinStyle, draws
 * pins as point annotations, and exposes camera moves and pin taps as flows. Construction applies
 * settings, starts the style load and hooks the click listener. initialize must then run once to
 * set the camera and subscribe to load and idle events. requestLoad resolves and mapMovedFlow
 * emits only after that. Idle events become MapMovement values, filtered by distance, and taps
 * emit the pin key into a throttled flow. setPins replaces the whole annotation set on every call.
 */
package search

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.ui.graphics.toArgb
import app.coroutines.addDefaultLayer
import app.coroutines.addIconToStyle
import app.coroutines.visibleBounds
import app.coroutines.configureCameraBounds
import app.coroutines.configureMapbox
import app.coroutines.isSignificantlyDifferentFrom
import app.coroutines.currentMapGeometry
import app.coroutines.throttle
import app.coroutines.toCameraOptions
import app.coroutines.withCoordinate
import app.coroutines.withIcon
import app.core.MapIconRenderer
import app.core.logDebug
import app.map.MapMovement
import app.map.MapPin
import app.markers.PinStyle
import ch.bratator.android.model.MapGeometry
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import java.lang.ref.WeakReference
import kotlin.time.Duration.Companion.milliseconds

/**
 * The constructor takes an extra CoroutineScope, so this view has none of the standard View
 * constructors and lint warns about it.
 */
@SuppressLint("ViewConstructor")
class SearchMapView(context: Context, private val coroutineScope: CoroutineScope) : MapView(context) {

  /**
   * Guards initialize so a second call neither moves the camera again nor adds duplicate load and
   * idle subscriptions.
   */
  private var mapInitialized = false

  /**
   * Has no replay or buffer, so an emit with no collector is dropped. mapMovedFlow below is shared
   * eagerly, so it collects from construction on.
   */
  private val idleFlow = MutableSharedFlow<Unit>()

  /**
   * distinctUntilChanged treats a new movement as a duplicate and drops it when its bounds are not
   * significantly different, within defaultRadius, from the last movement let through. Small
   * drifts therefore add up until they cross the threshold. With replay 0, late collectors get
   * only later moves.
   */
  private val mapMovedFlow: SharedFlow<MapMovement> =
      idleFlow
          .map {
            // Bounds and geometry are read from the map when an idle event is collected, not when
            // it was emitted.
            MapMovement(
              bounds = mapboxMap.visibleBounds(),
              mapGeometry = mapboxMap.currentMapGeometry(),
            )
          }
          .distinctUntilChanged { old, new ->
            !new.viewBounds.isSignificantlyDifferentFrom(
                other = old.viewBounds,
                distance = defaultRadius,
            )
          }
          .shareIn(
              scope = coroutineScope + Dispatchers.Default,
              started = SharingStarted.Eagerly,
              replay = 0,
          )

  private val pinSelectSource = MutableSharedFlow<Int>()

  /**
   * The throttle window is passed as a Long of 500 milliseconds.
   */
  private val pinSelectFlow: Flow<Int> =
      pinSelectSource.throttle(500.milliseconds.inWholeMilliseconds)

  /**
   * Completed only by the map-loaded callback in initialize. Later complete calls return false and
   * change nothing, so repeated load events are harmless.
   */
  private val loadRequests = CompletableDeferred<Unit>()

  /**
   * One manager per view, shared by setPins, getAnnotationPoints and the click listener.
   */
  private val annotationManager = annotations.createPointAnnotationManager()

  init {
    applyMapSettings()
    configureCameraBounds()
    configureMapbox {
      mapboxMapRef = WeakReference(this)
      loadStyle("mapbox://styles/mapbox/streets-v12") { style ->
        style.addDefaultLayer()
        // Registers an image in the loaded style for each PinStyle entry.
        for (pinStyle in PinStyle.entries) {
          style.addIconToStyle(pinStyle, resources)
        }
      }
    }
    // The listener's Boolean comes from onAnnotationClick; true consumes the click.
    annotationManager.addClickListener { annotation -> onAnnotationClick(annotation) }
  }

  fun getAnnotationPoints(): List<Point> = annotationManager.annotations.map { it.point }

  fun getMapMoved(): SharedFlow<MapMovement> = mapMovedFlow

  fun getPinSelected(): Flow<Int> = pinSelectFlow

  /**
   * Suspends until the map has finished loading.
   */
  suspend fun requestLoad() {
    // Before initialize has run, nothing completes the deferred, so this suspends until initialize
    // is called and the map reports loaded.
    loadRequests.await()
  }

  fun initialize(initialMapGeometry: MapGeometry) {
    if (mapInitialized) return
    mapInitialized = true
    configureMapbox {
      setCamera(initialMapGeometry.toCameraOptions())
      subscribeMapLoaded { loadRequests.complete(Unit) }
      // The idle callback cannot suspend, so each event launches a coroutine to emit into
      // idleFlow.
      subscribeMapIdle {
        coroutineScope.launch {
          logDebug("SearchMapV", "Map is idle")
          idleFlow.emit(Unit)
        }
      }
    }
  }

  /**
   * Renders the pins onto the map and replaces existing pins.
   * Labelled markers are only drawn for up to 50 pins.
   */
  fun setPins(pins: List<MapPin>) {

    // For example, 50 pins gives true and label bitmaps where a price tag exists, while 51 pins
    // gives false and every pin gets the plain style icon.
    val readgedSize = pins.size <= 50

    val newAnnotations = pins.map { it.toAnnotation(readgedSize) }

    // The old set is read before create, so the delete below targets the previous pins and not the
    // new ones.
    val oldAnnotations = annotationManager.annotations

    annotationManager.create(newAnnotations)
    annotationManager.delete(oldAnnotations)
  }

  private fun MapPin.toAnnotation(readgedSize: Boolean): PointAnnotationOptions {
    val options = PointAnnotationOptions().withCoordinate(this)
    val pinStyle = computePinState()
    // A label bitmap is drawn only when the pin has a priceTag and the list is small enough.
    // Otherwise the pin uses the plain PinStyle icon.
    val styled = if (priceTag != null && readgedSize) {
      options.withIconImage(
        MapIconRenderer.createLabelBitmap(resources, priceTag, pinStyle.color.toArgb(), pinStyle.imageRes)
      )
    } else {
      options.withIcon(pinStyle)
    }
    // The pk stored as data is read back as pinPk in onAnnotationClick. The sort key comes from
    // pinType, and Mapbox places symbols with lower keys first.
    return styled.withData(JsonObject(pk)).withSymbolSortKey(pinType.toDouble())
  }

  private fun onAnnotationClick(annotation: PointAnnotation): Boolean {
    // An annotation with no data or no pinPk returns false, leaving the click unconsumed.
    val pinId = annotation.getData()?.pinPk ?: return false
    coroutineScope.launch { pinSelectSource.emit(pinId) }
    return true
  }
}
