package app.di;

import app.services.ProfilePhotoService;

/**
 * Provides profile photo service.
 */
public final class ProvideFilterState implements kq.d_2 {

    /**
     * Provides the profile photo service.
     */
    public static ProfilePhotoService provide(){
        // Uses the billing API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideBillingApi());
    }
}
