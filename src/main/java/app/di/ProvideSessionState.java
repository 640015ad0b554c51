package app.di;

import app.services.MobileAppService;

/**
 * Provides mobile app service.
 */
public final class ProvideSessionState implements kq.d_2 {

    /**
     * Provides the mobile app service.
     */
    public static MobileAppService provide(){
        // Uses the viewing API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideViewingApi());
    }
}
