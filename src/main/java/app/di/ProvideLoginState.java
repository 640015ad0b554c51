/*
 * Dagger factory for AuthService. get() calls the static provide(), which returns
 * ApiServiceModule.provideListingApi() and rejects a null result.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.AuthService;

/**
 * Provides auth service.
 */
public final class ProvideLoginState implements Factory<AuthService> {

    @Override
    public AuthService get() {
        return provide();
    }

    /**
     * Provides the auth service.
     */
    public static AuthService provide(){
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideListingApi());
    }
}
