package app.di;

import app.services.ExporterService;

/**
 * Provides exporter service.
 */
public final class ProvideSettingsState implements kq.d_2 {

    /**
     * Provides the exporter service.
     */
    public static ExporterService provide(){
        // Uses the favorite API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideFavoriteApi());
    }
}
