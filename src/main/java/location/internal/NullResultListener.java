/*
 * Stateless continuation that ignores the finished task and returns null, with one shared instance
 * serving every use.
 */
package location.internal;

import tasks.TaskContinuation;
import tasks.TaskHandle;

final class NullResultListener implements TaskContinuation {
    static final NullResultListener INSTANCE = new NullResultListener();

    /**
     * The constructor is private so INSTANCE stays the only instance.
     */
    private NullResultListener() {
    }

    @Override // TaskContinuation
    public final Object then(TaskHandle task) {
        // reading API forces FusedLocationClientImpl to be initialised
        com.google.android.gms.common.api.a_2 api = FusedLocationClientImpl.API;
        return null;
    }
}
