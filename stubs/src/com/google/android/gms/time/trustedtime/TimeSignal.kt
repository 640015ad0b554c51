// Stand-in for Google Play services' TrustedTime time signal (play-services-time, not served here).
package com.google.android.gms.time.trustedtime

interface TimeSignal {
    fun getAcquisitionEstimatedErrorMillis(): Long
}
