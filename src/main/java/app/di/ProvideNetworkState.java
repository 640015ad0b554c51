/*
 * Dagger factory for MyListingService. get() delegates to the static provide(), which returns
 * ApiServiceModule.provideApplicationApi() and throws if that returns null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.MyListingService;

/**
 * Provides my listing service.
 */
public final class ProvideNetworkState implements Factory<MyListingService> {

    @Override
    public MyListingService get() {
        return provide();
    }

    /**
     * Provides the my listing service.
     */
    public static MyListingService provide(){
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideApplicationApi());
    }
}
