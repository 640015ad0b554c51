package app.di;

import app.services.AccountService;

/**
 * Provides account service.
 */
public final class ProvideCommonState implements kq.d_2 {

    /**
     * Provides the account service.
     */
    public static AccountService provide(){
        // Uses the auth API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideAuthApi());
    }
}
