/*
 * Dagger factory for ApplicationService. get() calls the static provide(), which takes
 * provideUserApi() from the ApiServiceModule singleton and fails when it yields null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.ApplicationService;

/**
 * Provides application service.
 */
public final class ProvideBaseState implements Factory<ApplicationService> {

    @Override
    public ApplicationService get() {
        return provide();
    }

    /**
     * Provides application service.
     */
    public static ApplicationService provide(){
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideUserApi());
    }
}
