package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Provides IO dispatcher.
 */
public final class ProvideSchedulerB implements Factory<CoroutineDispatcher> {

    @Override
    public CoroutineDispatcher get() {
        return provide();
    }

    /**
     * Provides IO related dispatcher.
     */
    public static CoroutineDispatcher provide(){
        // Same CoroutineDispatcher type as A and C; pick this provider for the IO dispatcher.
        return Preconditions.checkNotNullFromProvides(CoroutineDispatchers.INSTANCE.getIoDispatcher());
    }
}
