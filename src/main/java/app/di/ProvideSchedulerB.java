package app.di;

import zr.k0_2;

/**
 * Provides IO dispatcher.
 */
public final class ProvideSchedulerB implements kq.d_2 {

    /**
     * Provides IO related dispatcher.
     */
    public static k0_2 provide(){
        // Same k0_2 type as A and C; pick this provider for the IO dispatcher.
        return kq.c_2.c(CoroutineDispatchers.instance.getIoDispatcher());
    }
}
