/*
 * Dagger factory for ShareableCollectionService. get() calls provide(), which returns
 * ApiServiceModule's provideFeedApi() result after a non-null check that throws on null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.ShareableCollectionService;

/**
 * Provides share service.
 */
public final class ProvideNotifyState implements Factory<ShareableCollectionService> {

    @Override
    public ShareableCollectionService get() {
        return provide();
    }

    /**
     * Provides sharing service.
     */
    public static ShareableCollectionService provide(){
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideFeedApi());
    }
}
