package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.MyListingUnreadService;

/**
 * Provides my listing unread service.
 */
public final class ProvideOfferState implements Factory<MyListingUnreadService> {

    @Override
    public MyListingUnreadService get() {
        return provide();
    }

    /**
     * Provides the my listing unread service.
     */
    public static MyListingUnreadService provide(){
        // Uses the tag API factory despite the class name.
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideTagApi());
    }
}
