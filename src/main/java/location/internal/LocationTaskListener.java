/*
 * Continuation that copies one task's outcome into another result source. A successful task's
 * Location becomes the result; for a failed task, its exception is set instead. The method returns
 * null because its return value carries nothing.
 */
package location.internal;

import android.location.Location;

import java.util.Objects;

import tasks.ResultSource;
import tasks.TaskContinuation;
import tasks.TaskHandle;

final class LocationTaskListener implements TaskContinuation {
    private final ResultSource completionSource;

    LocationTaskListener(ResultSource source) {
        this.completionSource = source;
    }

    @Override // TaskContinuation
    public final Object then(TaskHandle task) {
        // reading API forces FusedLocationClientImpl to be initialised
        com.google.android.gms.common.api.a_2 api = FusedLocationClientImpl.API;
        ResultSource source = this.completionSource;
        if (task.isSuccessful()) {
            source.setResult((Location) task.getResult());
            return null;
        }
        Exception exception = task.getException();
        // A failed task is expected to hold an exception. If it holds none, this throws
        // NullPointerException instead of setting a null exception.
        Objects.requireNonNull(exception);
        source.setException(exception);
        return null;
    }
}
