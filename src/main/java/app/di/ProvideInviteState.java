/*
 * Dagger factory for ThreadService. get() calls provide(), which returns the provideContactApi()
 * result from ApiServiceModule and throws on null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.ThreadService;

/**
 * Provide thread service.
 */
public final class ProvideInviteState implements Factory<ThreadService> {

    @Override
    public ThreadService get() {
        return provide();
    }

    /**
     * Provides the thread service.
     */
    public static ThreadService provide(){
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideContactApi());
    }
}
