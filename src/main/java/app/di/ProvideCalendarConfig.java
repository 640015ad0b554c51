package app.di;

import analytics.events.Analytics;

/**
 * Provides analytics.
 */
public final class ProvideCalendarConfig implements kq.d_2 {

    /**
     * Provides analytics.
     */
    public static Analytics provide(){
        // Its Analytics is the type that ProvideSubmitUseCase takes.
        return kq.c_2.c(AnalyticsModule.instance.provideAnalytics());
    }
}
