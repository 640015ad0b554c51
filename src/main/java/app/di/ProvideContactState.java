package app.di;

import app.services.ImageService;

/**
 * Provides image service.
 */
public final class ProvideContactState implements kq.d_2 {

    /**
     * Provides image service.
     */
    public static ImageService provide(){
        // Uses the sync API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideSyncApi());
    }
}
