/*
 * Dagger factory for StringResultService. get() defers to the static provide(), which returns
 * ApiServiceModule's provideDocumentApi() result and throws if that result is null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.StringResultService;

/**
 * Provides string result service.
 */
public final class ProvideAuthState implements Factory<StringResultService> {

    @Override
    public StringResultService get() {
        return provide();
    }

    /**
     * Provides the string result service.
     */
    public static StringResultService provide(){
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideDocumentApi());
    }
}
