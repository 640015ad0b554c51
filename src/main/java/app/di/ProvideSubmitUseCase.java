package app.di;

import analytics.events.Analytics;
import app.core.NavigationHelper;
import ch.bratator.android.AppState;
import zr.k0_2;

/**
 * Provides navigation helper.
 */
public final class ProvideSubmitUseCase implements kq.d_2 {

    /**
     * Provides the navigation helper.
     */
    public static NavigationHelper provide(AppState appState, Analytics datasource, k0_2 scheduler){
        // Arguments pass through in order. AppState matches ProvideClient, Analytics matches
        // ProvideCalendarConfig, and k0_2 matches any scheduler provider.
        return kq.c_2.c(NavigationModule.instance.provideNavigationHelper(appState, datasource, scheduler));
    }
}
