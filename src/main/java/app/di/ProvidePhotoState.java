package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.SmgListingService;

/**
 * Provides SMG listing service.
 */
public final class ProvidePhotoState implements Factory<SmgListingService> {

    @Override
    public SmgListingService get() {
        return provide();
    }

    /**
     * Provides the SMG listing service.
     */
    public static SmgListingService provide(){
        // Uses the map API factory despite the class name.
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideMapApi());
    }
}
