package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.ExporterService;

/**
 * Provides exporter service.
 */
public final class ProvideSettingsState implements Factory<ExporterService> {

    @Override
    public ExporterService get() {
        return provide();
    }

    /**
     * Provides the exporter service.
     */
    public static ExporterService provide(){
        // Uses the favorite API factory despite the class name.
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideFavoriteApi());
    }
}
