/*
 * Dagger factory for ImageService. get() calls the static provide(), returning
 * ApiServiceModule.provideSyncApi() once it passes a non-null check.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.ImageService;

/**
 * Provides image service.
 */
public final class ProvideContactState implements Factory<ImageService> {

    @Override
    public ImageService get() {
        return provide();
    }

    /**
     * Provides image service.
     */
    public static ImageService provide(){
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideSyncApi());
    }
}
