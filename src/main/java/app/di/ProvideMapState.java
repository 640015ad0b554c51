package app.di;

import app.services.ScheduleService;

/**
 * Provides schedule service.
 */
public final class ProvideMapState implements kq.d_2 {
    /**
     * Provides the schedule service.
     */
    public static ScheduleService provide(){
        // Uses the report API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideReportApi());
    }
}
