package app.di;

import app.core.LocaleManager;

/**
 * Provides locale manager.
 */
public final class ProvideTimerSource implements kq.d_2 {

    /**
     * Provides the locale manager.
     */
    public static LocaleManager provide(){
        // Returns LocaleManager from the feature flag factory, whatever the method name suggests.
        return kq.c_2.c(AnalyticsModule.instance.provideFeatureFlags());
    }
}
