package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.PriorityService;

/**
 * Provides priority service.
 */
public final class ProvideSearchState implements Factory<PriorityService> {

    @Override
    public PriorityService get() {
        return provide();
    }

    /**
     * Provides the priority service.
     */
    public static PriorityService provide(){
        // Uses the locale API factory despite the class name.
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideLocaleApi());
    }
}
