package app.di;

import app.services.PinService;

/**
 * Provides pin service.
 */
public final class ProvideLayoutState implements kq.d_2 {

    /**
     * Provides service implementation.
     */
    public static PinService provide(){
        // Uses the settings API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideSettingsApi());
    }
}
