/*
 * Dagger factory for PinService. get() simply calls provide(), which returns
 * ApiServiceModule.provideSettingsApi() and throws if that yields null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.PinService;

/**
 * Provides pin service.
 */
public final class ProvideLayoutState implements Factory<PinService> {

    @Override
    public PinService get() {
        return provide();
    }

    /**
     * Provides service implementation.
     */
    public static PinService provide(){
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideSettingsApi());
    }
}
