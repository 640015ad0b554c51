package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Provides main dispatcher.
 */
public final class ProvideSchedulerC implements Factory<CoroutineDispatcher> {

    @Override
    public CoroutineDispatcher get() {
        return provide();
    }

    /**
     * Provides the main dispatcher.
     */
    public static CoroutineDispatcher provide(){
        // Same CoroutineDispatcher type as A and B; pick this provider for the main dispatcher.
        return Preconditions.checkNotNullFromProvides(CoroutineDispatchers.INSTANCE.getMainDispatcher());
    }
}
