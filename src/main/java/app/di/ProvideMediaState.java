package app.di;

import app.services.FeedService;

/**
 * Provides feed service.
 */
public final class ProvideMediaState implements kq.d_2 {

    /**
     * Provides the feed service.
     */
    public static FeedService provide(){
        // Uses the search API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideSearchApi());
    }
}
