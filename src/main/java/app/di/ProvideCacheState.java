/*
 * Dagger factory for ListingLikeService. get() simply calls provide(), which returns
 * ApiServiceModule.provideMessageApi() after a non-null check that throws on null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.ListingLikeService;

/**
 * Provides likes service
 */
public final class ProvideCacheState implements Factory<ListingLikeService> {

    @Override
    public ListingLikeService get() {
        return provide();
    }

    /**
     * Provides the listing like service.
     */
    public static ListingLikeService provide(){
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideMessageApi());
    }
}
