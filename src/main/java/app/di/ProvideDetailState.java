package app.di;

import app.services.QuotaService;

/**
 * Provides quota service.
 */
public final class ProvideDetailState implements kq.d_2 {

    /**
     * Provides the quota service.
     */
    public static QuotaService provide(){
        // Uses the support API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideSupportApi());
    }
}
