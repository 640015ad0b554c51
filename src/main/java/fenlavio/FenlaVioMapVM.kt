/*
 * Keeps the state of a map screen for picking a search circle, starting from the circle and name
 * held by the coordinator. Map moves, place picks, the radius slider and the location button each
 * replace the local circle, and the slider index is kept on the nearest preset. Map bounds also
 * feed a debounced place-name lookup that updates the shown name. The circle is written back to
 * the coordinator only on save, while the name is written back whenever the coordinator is not
 * editing.
 */
package fenlavio

import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.alert.InfoAlert
import app.core.CurrentLocationFetcher
import app.core.InfoAlertHelper
import app.core.NavigationResultHost
import app.core.PlaceLookup
import app.core.logWarning
import app.core.reportCritical
import app.coroutines.innerCircle
import app.coroutines.toCircle
import app.navigation.FenlaVioFiltersRoute
import ch.bratator.android.R
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Circle
import ch.bratator.android.model.Place
import ch.bratator.android.model.kilometers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.IOException
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.milliseconds

class FenlaVioMapVM(
    private val locationProvider: CurrentLocationFetcher,
    private val navigationHelper: NavigationResultHost,
    private val fenlaVioCoordinator: FenlaVioViewModel,
    private val placeLookup: PlaceLookup,
    private val infoAlertHelper: InfoAlertHelper
) : ViewModel() {

    private val locatingState = MutableStateFlow(false)
    val locating = locatingState.asStateFlow()

    private val circleState = MutableStateFlow(fenlaVioCoordinator.circle)
    val circleFlow = circleState.asStateFlow()

    /**
     * Holds a preset index as a Float, starting at the preset nearest the coordinator's radius.
     */
    private val radiusSliderState = MutableStateFlow(
        indexOfNearestPreset(fenlaVioCoordinator.circle.radius).toFloat()
    )
    val radiusSlider = radiusSliderState.asStateFlow()

    /**
     * Stays null until the first onBoundsChanged, and filterNotNull skips that null, so no lookup
     * runs at start.
     */
    private val boundsState = MutableStateFlow<Bounds?>(null)

    private val placeNameState = MutableStateFlow(fenlaVioCoordinator.name)
    val placeName = placeNameState.asStateFlow()

    init {
        viewModelScope.launch {
            // Only bounds that stay unchanged for 500 ms are looked up, and a value equal to the
            // last one emitted is dropped, so panning does not trigger a lookup per frame.
            boundsState
                .filterNotNull()
                .debounce(500.milliseconds)
                .distinctUntilChanged()
                .collect { boundsState ->
                    try {
                        placeLookup.findPlaceName(boundsState)?.let { placeName ->
                            placeNameState.value = placeName
                            // The shown name always follows the map, but the coordinator's name is
                            // overwritten only outside editing mode.
                            if (!fenlaVioCoordinator.editing) {
                                fenlaVioCoordinator.name = placeName
                            }
                        }
                    } catch (e: CancellationException) {
                        // Rethrown so that cancelling viewModelScope still stops the collector;
                        // other failures are logged and the collection keeps going.
                        throw e
                    } catch (e: IOException) {
                        logWarning(TAG, "Place name lookup failed", e)
                    } catch (e: Exception) {
                        reportCritical(TAG, "Place name lookup failed", e)
                    }
                }
        }
    }

    private fun updateCircleRadius() {
        // Rounds the slider to a preset index, so 2.6 selects presets[3], and keeps the circle's
        // center.
        val index = radiusSliderState.value.roundToInt()
        val radius = presets[index]
        circleState.update { circle -> circle.copy(radius = radius) }
    }

    private fun syncSliderToCircle() {
        val sliderIndex = radiusSliderState.value.roundToInt()
        val circleIndex = indexOfNearestPreset(circleState.value.radius)
        if (sliderIndex != circleIndex) {
            // Only the slider moves here; the circle keeps its exact radius.
            radiusSliderState.value = circleIndex.toFloat()
        }
    }

    fun onPlaceSelected(place: Place) {
        if (!fenlaVioCoordinator.editing) {
            fenlaVioCoordinator.name = place.shortName
        }
        placeNameState.value = place.shortName
        // The circle takes the place's bounds without snapping to a preset, and boundsState is not
        // set, so no name lookup follows.
        circleState.value = place.bounds.toCircle()
        syncSliderToCircle()
    }

    fun onRadiusChanged(value: Float) {
        radiusSliderState.value = value
        updateCircleRadius()
    }

    fun onBoundsChanged(newBounds: Bounds) {
        val newCircle = newBounds.innerCircle()
        circleState.value = newCircle
        // Sync then update snaps the circle to a preset: if the new circle is nearest preset 4,
        // the slider becomes 4.0 and the radius becomes presets[4].
        syncSliderToCircle()
        updateCircleRadius()
        boundsState.value = newBounds
    }

    fun onLocationButtonClicked() {
        viewModelScope.launch {
            locatingState.value = true
            val location = try {
                locationProvider.fetchCurrentLocation()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                reportCritical(TAG, "Location provider error", e)
                null
            } finally {
                // Clears the spinner on success, failure and cancellation alike.
                locatingState.value = false
            }

            if (location != null) {
                // A fixed 3 km circle around the device location, kept unsnapped while the slider
                // moves to the nearest preset.
                circleState.value = Circle(3.kilometers, location)
                syncSliderToCircle()
            } else {
                infoAlertHelper.showAlert(
                    InfoAlert(
                        { stringResource(R.string.location_provider_error) }
                    )
                )
            }
        }
    }

    fun onSaveClicked() {
        // Only the circle is committed here; the name was already written back as it changed.
        fenlaVioCoordinator.circle = circleState.value
        navigationHelper.sendRequest(FenlaVioFiltersRoute)
    }

    companion object {
        private const val TAG = "FenlaVioMapVM"
    }
}
