/*
 * Every Analytics member keeps its interface default; this is LocalTrackingListener's default.
 */
package app.coroutines

import analytics.events.Analytics

class NoOpTrackingListener : Analytics
