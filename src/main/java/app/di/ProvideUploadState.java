package app.di;

import app.services.SubscriptionService;

/**
 * Provides subscription service.
 */
public final class ProvideUploadState implements kq.d_2 {

    /**
     * Provides the subscription service.
     */
    public static SubscriptionService provide(){
        // Uses the calendar API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideCalendarApi());
    }
}
