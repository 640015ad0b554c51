/*
 * Dagger factory for ListingService. get() defers to provide(), returning
 * ApiServiceModule.provideMediaApi() after a null check that throws.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.ListingService;

/**
 * Provides listing service.
 */
public final class ProvideListState implements Factory<ListingService> {

    @Override
    public ListingService get() {
        return provide();
    }

    /**
     * Provides the listing service.
     */
    public static ListingService provide(){
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideMediaApi());
    }
}
