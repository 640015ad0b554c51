/*
 * Dagger factory for FeedService. get() calls provide(), returning
 * ApiServiceModule.provideSearchApi() once it is confirmed not null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.FeedService;

/**
 * Provides feed service.
 */
public final class ProvideMediaState implements Factory<FeedService> {

    @Override
    public FeedService get() {
        return provide();
    }

    /**
     * Provides the feed service.
     */
    public static FeedService provide(){
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideSearchApi());
    }
}
