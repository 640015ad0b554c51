/*
 * Dagger factory for Analytics. get() and provide() return AnalyticsModule's provideAnalytics()
 * result, which is rejected with an exception if null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import analytics.events.Analytics;

/**
 * Provides analytics.
 */
public final class ProvideCalendarConfig implements Factory<Analytics> {

    @Override
    public Analytics get() {
        return provide();
    }

    /**
     * Provides analytics.
     */
    public static Analytics provide(){
        return Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideAnalytics());
    }
}
