package analytics

/**
 * Implementations receive the same category, action, optional label and params for every event.
 */
interface Tracker {
    val name: String


    /**
     * Send an event to this tracker
     */
    fun trackEvent(category: String, action: String, label: String?, params: Map<String, Any>)

    /**
     * A way to uniquely identify the tracker.
     */
    fun getTrackerId(): String
}
