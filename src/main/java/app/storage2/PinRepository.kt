package app.storage2

import app.core.ObservableMap
import app.pins.PinPurpose
import ch.bratator.android.model.Pin
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the latest pins for each purpose and lets observers follow updates.
 */
class PinRepository(
    observableMapFactory: ObservableMap.ObservableMapFactory,
    coroutineDispatcher: CoroutineDispatcher
) {
    /**
     * Scope for the observable map's work; it is never cancelled here, so it lives as long as this
     * repository.
     */
    private val scope = CoroutineScope(coroutineDispatcher)

    private val pinsCache =
        observableMapFactory.create<
            PinPurpose,
            List<Pin>
            >(scope)

    /**
     * Returns the current value for the given key
     */
    fun getPins(purpose: PinPurpose) = pinsCache[purpose]

    /**
     * Returns a flow of value updates for the given key
     */
    fun observePins(purpose: PinPurpose) = pinsCache.observe(purpose)

    /**
     * Replaces the pins for this purpose, and observers of that purpose get the new list.
     */
    operator fun set(purpose: PinPurpose, pins: List<Pin>) {
        pinsCache.put(purpose, pins)
    }
}
