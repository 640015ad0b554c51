package app.di;

import app.services.ShareableCollectionService;

/**
 * Provides share service.
 */
public final class ProvideNotifyState implements kq.d_2 {

    /**
     * Provides sharing service.
     */
    public static ShareableCollectionService provide(){
        // Uses the feed API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideFeedApi());
    }
}
