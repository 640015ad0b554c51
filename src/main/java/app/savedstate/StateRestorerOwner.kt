package app.savedstate

import androidx.lifecycle.LifecycleOwner

/**
 * Lifecycle owner that provides a [StateRegistry].
 */
interface StateRestorerOwner : LifecycleOwner {
    /**
     * The registry comes from the same object as the lifecycle it is tied to.
     */
    val registry: StateRegistry
}
