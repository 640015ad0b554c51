package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Provides default dispatcher.
 */
public final class ProvideSchedulerA implements Factory<CoroutineDispatcher> {

    @Override
    public CoroutineDispatcher get() {
        return provide();
    }

    /**
     * Provides the default dispatcher.
     */
    public static CoroutineDispatcher provide(){
        // Same CoroutineDispatcher type as B and C; the provider chosen decides which dispatcher you get.
        return Preconditions.checkNotNullFromProvides(CoroutineDispatchers.INSTANCE.getDefaultDispatcher());
    }
}
