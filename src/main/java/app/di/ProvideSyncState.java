package app.di;

import app.services.ListingLikeReactionService;

/**
 * Provides listing like reaction service.
 */
public final class ProvideSyncState implements kq.d_2 {

    /**
     * Provides the listing like reaction service.
     */
    public static ListingLikeReactionService provide(){
        // Uses the notification API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideNotificationApi());
    }
}
