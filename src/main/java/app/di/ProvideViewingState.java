/*
 * Dagger factory for UserConfigService. get() calls provide(), which returns ApiServiceModule's
 * provideCacheApi() result and rejects a null value.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.UserConfigService;

/**
 * Provides user configuration.
 */
public final class ProvideViewingState implements Factory<UserConfigService> {

    @Override
    public UserConfigService get() {
        return provide();
    }

    /**
     * Provides user config service.
     */
    public static UserConfigService provide(){
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideCacheApi());
    }
}
