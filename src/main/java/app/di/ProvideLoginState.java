package app.di;

import app.services.AuthService;

/**
 * Provides auth service.
 */
public final class ProvideLoginState implements kq.d_2 {

    /**
     * Provides the auth service.
     */
    public static AuthService provide(){
        // Uses the listing API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideListingApi());
    }
}
