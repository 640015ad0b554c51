package app.di;

import app.services.SmgListingService;

/**
 * Provides SMG listing service.
 */
public final class ProvidePhotoState implements kq.d_2 {

    /**
     * Provides the SMG listing service.
     */
    public static SmgListingService provide(){
        // Uses the map API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideMapApi());
    }
}
