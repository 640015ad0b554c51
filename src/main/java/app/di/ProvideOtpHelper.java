/*
 * Dagger factory for ApplicationScope. get() calls provide(), which returns
 * ServiceModule.provideApplicationScope() and throws when it is null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.core.ApplicationScope;

/**
 * Provides scope.
 */
public final class ProvideOtpHelper implements Factory<ApplicationScope> {

    @Override
    public ApplicationScope get() {
        return provide();
    }

    /**
     * Provides the application scope.
     */
    public static ApplicationScope provide(){
        return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideApplicationScope());
    }
}
