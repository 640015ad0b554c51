/*
 * Dagger factory for QuotaService. get() defers to provide(), which returns
 * ApiServiceModule.provideSupportApi() and throws when the result is null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.QuotaService;

/**
 * Provides quota service.
 */
public final class ProvideDetailState implements Factory<QuotaService> {

    @Override
    public QuotaService get() {
        return provide();
    }

    /**
     * Provides the quota service.
     */
    public static QuotaService provide(){
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideSupportApi());
    }
}
