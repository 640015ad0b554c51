package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.ListingLikeReactionService;

/**
 * Provides listing like reaction service.
 */
public final class ProvideSyncState implements Factory<ListingLikeReactionService> {

    @Override
    public ListingLikeReactionService get() {
        return provide();
    }

    /**
     * Provides the listing like reaction service.
     */
    public static ListingLikeReactionService provide(){
        // Uses the notification API factory despite the class name.
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideNotificationApi());
    }
}
