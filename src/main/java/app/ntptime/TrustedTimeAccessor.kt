/*
 * Hides creation of the Play services TrustedTime client behind an interface and returns an
 * asynchronous Task.
 */
package app.ntptime

import com.google.android.gms.tasks.Task
import com.google.android.gms.time.TrustedTimeClient

/**
 * Creates the Play services TrustedTime client on demand.
 */
interface TrustedTimeAccessor {
    fun trustedTimeClient(): Task<TrustedTimeClient>
}
