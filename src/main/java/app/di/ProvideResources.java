/*
 * Dagger factory that obtains android Resources for an injected Context through
 * NavigationModule.provideResources. A null result is turned into an exception by the non-null
 * check.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import android.content.Context;
import android.content.res.Resources;

/**
 * Provides resources.
 */
public final class ProvideResources implements Factory<Resources> {

    private final Provider<Context> contextProvider;

    public ProvideResources(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Resources get() {
        // The Context comes from its Provider per call, and the Resources are not cached here.
        return provide(contextProvider.get());
    }

    /**
     * Provides resources for the context.
     */
    public static Resources provide(Context context){
        return Preconditions.checkNotNullFromProvides(NavigationModule.INSTANCE.provideResources(context));
    }
}
