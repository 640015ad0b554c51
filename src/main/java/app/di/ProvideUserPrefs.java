package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.FeedbackService;

/**
 * Provides feedback service.
 */
public final class ProvideUserPrefs implements Factory<FeedbackService> {

    @Override
    public FeedbackService get() {
        return provide();
    }

    /**
     * Provides a feedback handler to be used.
     */
    public static FeedbackService provide(){
        // Nothing is cached here, so each call asks ApiServiceModule again.
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideProfileApi());
    }
}
