// Stand-in for Google Play services' TrustedTime (com.google.android.gms:play-services-time), which
// no registry here serves. The client answers this machine's clock, with no estimated error.
package com.google.android.gms.time

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.time.trustedtime.TimeSignal

interface TrustedTimeClient {
    fun computeCurrentUnixEpochMillis(): Long?

    fun getLatestTimeSignal(): TimeSignal?
}

object TrustedTime {
    @JvmStatic
    fun createClient(context: Context): Task<TrustedTimeClient> = Tasks.forResult(MachineClockClient)

    private object MachineClockClient : TrustedTimeClient, TimeSignal {
        // This is never null here, while Play services answers null until it has a time signal.
        override fun computeCurrentUnixEpochMillis(): Long = System.currentTimeMillis()

        override fun getLatestTimeSignal(): TimeSignal = this

        override fun getAcquisitionEstimatedErrorMillis(): Long = 0L
    }
}
