/*
 * Dagger factory for AccountService. get() delegates to provide(), which returns
 * ApiServiceModule.provideAuthApi() and throws if it returns null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.AccountService;

/**
 * Provides account service.
 */
public final class ProvideCommonState implements Factory<AccountService> {

    @Override
    public AccountService get() {
        return provide();
    }

    /**
     * Provides the account service.
     */
    public static AccountService provide(){
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideAuthApi());
    }
}
