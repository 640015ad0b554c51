/*
 * Dagger factory for ScheduleService. get() delegates to provide(), which returns
 * ApiServiceModule's provideReportApi() value and throws when it is null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.services.ScheduleService;

/**
 * Provides schedule service.
 */
public final class ProvideMapState implements Factory<ScheduleService> {

    @Override
    public ScheduleService get() {
        return provide();
    }

    /**
     * Provides the schedule service.
     */
    public static ScheduleService provide(){
        return Preconditions.checkNotNullFromProvides(ApiServiceModule.INSTANCE.provideReportApi());
    }
}
