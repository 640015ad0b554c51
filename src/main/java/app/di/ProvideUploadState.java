/*
 * Dagger factory for SubscriptionService. get() delegates to provide(), which returns
 * ApiServiceModule.provideCalendarApi() after a non-null check that throws.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.SubscriptionService;

/**
 * Provides subscription service.
 */
public final class ProvideUploadState implements Factory<SubscriptionService> {

    @Override
    public SubscriptionService get() {
        return provide();
    }

    /**
     * Provides the subscription service.
     */
    public static SubscriptionService provide(){
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideCalendarApi());
    }
}
