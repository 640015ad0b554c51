package app.di;

import app.services.ApplicationService;

/**
 * Provides application service.
 */
public final class ProvideBaseState implements kq.d_2 {

    /**
     * Provides application service.
     */
    public static ApplicationService provide(){
        // Uses the user API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideUserApi());
    }
}
