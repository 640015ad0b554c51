package app.di;

import zr.k0_2;

/**
 * Provides default dispatcher.
 */
public final class ProvideSchedulerA implements kq.d_2 {

    /**
     * Provides the default dispatcher.
     */
    public static k0_2 provide(){
        // Same k0_2 type as B and C; the provider chosen decides which dispatcher you get.
        return kq.c_2.c(CoroutineDispatchers.instance.getDefaultDispatcher());
    }
}
