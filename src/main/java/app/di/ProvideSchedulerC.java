package app.di;

import zr.k0_2;

/**
 * Provides main dispatcher.
 */
public final class ProvideSchedulerC implements kq.d_2 {

    /**
     * Provides the main dispatcher.
     */
    public static k0_2 provide(){
        // Same k0_2 type as A and B; pick this provider for the main dispatcher.
        return kq.c_2.c(CoroutineDispatchers.instance.getMainDispatcher());
    }
}
