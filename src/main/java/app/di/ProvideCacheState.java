package app.di;

import app.services.ListingLikeService;

/**
 * Provides likes service
 */
public final class ProvideCacheState implements kq.d_2 {

    /**
     * Provides the listing like service.
     */
    public static ListingLikeService provide(){
        // Uses the message API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideMessageApi());
    }
}
