/*
 * Requests one high-accuracy location fix from the fused location provider and turns its callback
 * result into a suspending call that returns a Coordinate, or null when the provider finds no
 * location. Failures from the provider are rethrown from the suspending call, and coroutine
 * cancellation reaches the pending request through a cancellation token.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import ch.bratator.android.model.Coordinate
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class CurrentLocationFetcher(private val context: Context) {
    /**
     * The permission lint check is suppressed, so location permission must already be granted when
     * this is called.
     */
    @SuppressLint("MissingPermission")
    suspend fun fetchCurrentLocation(): Coordinate? =
        suspendCancellableCoroutine { continuation ->
            val cancellationTokenSource = CancellationTokenSource()
            val fusedLocationProviderClient: FusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(context)
            // The request may run for up to 10 seconds (10,000 ms) before the provider gives up.
            val request =
                CurrentLocationRequest.Builder()
                    .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
                    .setDurationMillis(TimeUnit.SECONDS.toMillis(10))
                    .build()

            fusedLocationProviderClient
                .getCurrentLocation(
                    request,
                    cancellationTokenSource.token,
                )
                .addOnSuccessListener { location ->
                    continuation.resume(location?.let { Coordinate(it.latitude, it.longitude) })
                }
                .addOnFailureListener { throwable ->
                    continuation.resumeWithException(throwable)
                }
            // Cancelling the coroutine cancels the token, so the provider stops the pending
            // request.
            continuation.invokeOnCancellation {
                cancellationTokenSource.cancel()
            }
        }
}
