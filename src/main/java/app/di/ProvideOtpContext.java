/*
 * Dagger factory that turns an injected Context into a TrustedTimeAccessor by way of
 * ServiceModule.provideTrustedTimeClientAccessor. A null result makes provide() throw.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import android.content.Context;
import app.ntptime.TrustedTimeAccessor;

/**
 * Provides trusted time accessor.
 */
public final class ProvideOtpContext implements Factory<TrustedTimeAccessor> {

    private final Provider<Context> contextProvider;

    public ProvideOtpContext(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public TrustedTimeAccessor get() {
        // The Context is fetched from its Provider on each call, so every get() runs the module
        // method again.
        return provide(contextProvider.get());
    }

    /**
     * Provides the trusted time accessor for the context.
     */
    public static TrustedTimeAccessor provide(Context context){
        return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideTrustedTimeClientAccessor(context));
    }
}
