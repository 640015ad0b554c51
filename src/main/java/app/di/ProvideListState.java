package app.di;

import app.services.ListingService;

/**
 * Provides listing service.
 */
public final class ProvideListState implements kq.d_2 {

    /**
     * Provides the listing service.
     */
    public static ListingService provide(){
        // Uses the media API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideMediaApi());
    }
}
