/*
 * Binder-side status callback that completes a task result source from the service's status and
 * location reply.
 */
package location.internal;

import android.location.Location;

import com.google.android.gms.common.api.Status;

import apicall.TaskCompletion;
import tasks.ResultSource;

final class LocationStatusCallbackAdapter extends LocationStatusCallbackStub {
    final ResultSource completionSource;

    LocationStatusCallbackAdapter(ResultSource source) {
        this.completionSource = source;
    }

    @Override
    public final void onLocationStatus(Status status, Location location) {
        // The location is handed over as the result value, together with the status that
        // accompanies it.
        TaskCompletion.completeWithStatus(status, location, this.completionSource);
    }
}
