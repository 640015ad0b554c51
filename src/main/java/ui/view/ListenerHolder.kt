/*
 * Stores ViewListener objects in an ArrayList. Duplicates are kept, and removal drops only the
 * first equal entry.
 */
package ui.view

internal class ListenerHolder {
    private val listeners = ArrayList<ViewListener>()

    fun addListener(listener: ViewListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ViewListener) {
        listeners.remove(listener)
    }
}
