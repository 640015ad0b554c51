package app.di;

import app.services.MyListingUnreadService;

/**
 * Provides my listing unread service.
 */
public final class ProvideOfferState implements kq.d_2 {

    /**
     * Provides the my listing unread service.
     */
    public static MyListingUnreadService provide(){
        // Uses the tag API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideTagApi());
    }
}
