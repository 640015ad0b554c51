package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.MobileAppService;

/**
 * Provides mobile app service.
 */
public final class ProvideSessionState implements Factory<MobileAppService> {

    @Override
    public MobileAppService get() {
        return provide();
    }

    /**
     * Provides the mobile app service.
     */
    public static MobileAppService provide(){
        // Uses the viewing API factory despite the class name.
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideViewingApi());
    }
}
