package app.di;

import analytics.events.FirebaseAnalyticsListener;

/**
 * Provides analytics listener.
 */
public final class ProvideCalendarSource implements kq.d_2 {

    /**
     * Provides the analytics listener.
     */
    public static FirebaseAnalyticsListener provide(){
        // Nothing is cached here, so each call asks AnalyticsModule again.
        return kq.c_2.c(AnalyticsModule.instance.provideAnalyticsClient());
    }
}
