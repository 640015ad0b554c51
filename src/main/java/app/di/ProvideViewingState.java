package app.di;

import app.services.UserConfigService;

/**
 * Provides user configuration.
 */
public final class ProvideViewingState implements kq.d_2 {

    /**
     * Provides user config service.
     */
    public static UserConfigService provide(){
        // Uses the cache API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideCacheApi());
    }
}
