/*
 * Dagger factory for ProfilePhotoService. get() delegates to provide(), which returns
 * ApiServiceModule.provideBillingApi() after checking that the value is not null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.ProfilePhotoService;

/**
 * Provides profile photo service.
 */
public final class ProvideFilterState implements Factory<ProfilePhotoService> {

    @Override
    public ProfilePhotoService get() {
        return provide();
    }

    /**
     * Provides the profile photo service.
     */
    public static ProfilePhotoService provide(){
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideBillingApi());
    }
}
