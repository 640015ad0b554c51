package app.di;

import app.services.MyListingService;

/**
 * Provides my listing service.
 */
public final class ProvideNetworkState implements kq.d_2 {

    /**
     * Provides the my listing service.
     */
    public static MyListingService provide(){
        // Uses the application API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideApplicationApi());
    }
}
