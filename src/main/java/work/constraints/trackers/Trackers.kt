/*
 * Aliases only: ConstraintTracker keeps its type parameter, so ConstraintTracker<T> here is
 * WorkManager's tracker of T.
 */
package work.constraints.trackers

// WorkManager's trackers of the device state that constraints depend on.
typealias ConstraintTracker<T> = androidx.work.impl.constraints.trackers.ConstraintTracker<T>
typealias BatteryChargingTracker = androidx.work.impl.constraints.trackers.BatteryChargingTracker
