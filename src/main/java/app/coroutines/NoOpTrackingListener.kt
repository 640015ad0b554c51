package app.coroutines

import analytics.events.TrackingListener

/**
 * Default for LocalTrackingListener when none is provided.
 */
class NoOpTrackingListener : TrackingListener
