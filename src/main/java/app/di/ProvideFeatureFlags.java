/*
 * Dagger factory for PhoneNumberService. get() calls the static provide(), which returns
 * ApiServiceModule's provideInviteApi() result and rejects null with an exception.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.PhoneNumberService;

/**
 * Provides phone number service.
 */
public final class ProvideFeatureFlags implements Factory<PhoneNumberService> {

    @Override
    public PhoneNumberService get() {
        return provide();
    }

    /**
     * Provides the phone number service.
     */
    public static PhoneNumberService provide(){
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideInviteApi());
    }
}
