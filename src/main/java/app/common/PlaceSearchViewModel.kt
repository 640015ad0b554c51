/*
 * Runs an address search for a text field. Text given to setQuery is debounced and looked up by a
 * collector started at construction, which publishes results on places. Selecting a place clears
 * the query and results, then emits the place on selectedPlace.
 */
package app.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.PlaceLookup
import app.core.logCriticalError
import app.core.logWarning
import app.coroutines.debounceIf
import ch.bratator.android.model.Place
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PlaceSearchViewModel(placeLookup: PlaceLookup) : ViewModel() {

    /**
     * null means the query is empty; otherwise it holds the latest lookup result.
     */
    private val _places = MutableStateFlow<List<Place>?>(null)
    val places: StateFlow<List<Place>?> = _places.asStateFlow()

    /**
     * Has no replay, so a place emitted while nobody collects is dropped.
     */
    private val _selectedPlace = MutableSharedFlow<Place>()
    val selectedPlace: Flow<Place> = _selectedPlace.asSharedFlow()

    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query.asStateFlow()

    init {
        viewModelScope.launch {
            // Only non-empty text waits 400 ms, so clearing the query resets places to null at
            // once.
            query
                .debounceIf(400.milliseconds) { it.isNotEmpty() }
                .collect { prefix ->
                    try {
                        _places.value = when {
                            prefix.isEmpty() -> null
                            else -> placeLookup.searchAddresses(prefix)
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: IOException) {
                        logWarning("PlacesVM", "Places lookup failed", e)
                    } catch (e: Exception) {
                        logCriticalError("PlacesVM", "Places lookup failed", e)
                    }
                }
        }
    }

    fun setQuery(text: String) {
        _query.value = text
    }

    /**
     * Does nothing when places is null or empty.
     */
    fun selectFirstPlace() {
        _places.value?.firstOrNull()?.let { selectPlace(it) }
    }

    fun selectPlace(place: Place) {
        viewModelScope.launch {
            _query.value = ""
            _places.value = null
            _selectedPlace.emit(place)
        }
    }

    companion object
}
