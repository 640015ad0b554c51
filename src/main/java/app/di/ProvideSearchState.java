package app.di;

import app.services.PriorityService;

/**
 * Provides priority service.
 */
public final class ProvideSearchState implements kq.d_2 {

    /**
     * Provides the priority service.
     */
    public static PriorityService provide(){
        // Uses the locale API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideLocaleApi());
    }
}
