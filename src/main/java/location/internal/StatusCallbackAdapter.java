/*
 * Status callback stub that, when the service reports a status, completes a result source using a
 * value fixed at construction.
 */
package location.internal;

import com.google.android.gms.common.api.Status;

import apicall.StatusCallback;
import apicall.TaskCompletion;
import tasks.ResultSource;

final class StatusCallbackAdapter extends StatusCallback.Stub {
    /**
     * This value is passed as the result whatever status arrives, and the status is handed along
     * with it.
     */
    final Object resultHolder;
    final ResultSource completionSource;

    StatusCallbackAdapter(Object obj, ResultSource source) {
        this.resultHolder = obj;
        this.completionSource = source;
    }

    @Override
    public final void onResult(Status status) {
        TaskCompletion.completeWithStatus(status, this.resultHolder, this.completionSource);
    }
}
