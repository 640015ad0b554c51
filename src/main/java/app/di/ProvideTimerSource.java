/*
 * Dagger factory for LocaleManager. get() calls provide(), which returns
 * AnalyticsModule.provideFeatureFlags() and throws when it is null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.core.LocaleManager;

/**
 * Provides locale manager.
 */
public final class ProvideTimerSource implements Factory<LocaleManager> {

    @Override
    public LocaleManager get() {
        return provide();
    }

    /**
     * Provides the locale manager.
     */
    public static LocaleManager provide(){
        return Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideFeatureFlags());
    }
}
