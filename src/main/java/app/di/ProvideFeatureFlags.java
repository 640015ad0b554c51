package app.di;

import app.services.PhoneNumberService;

/**
 * Provides phone number service.
 */
public final class ProvideFeatureFlags implements kq.d_2 {

    /**
     * Provides the phone number service.
     */
    public static PhoneNumberService provide(){
        // Uses the invite API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideInviteApi());
    }
}
