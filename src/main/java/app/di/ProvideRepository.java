package app.di;

import app.core.NavigationHelper;
import app.core.StateFlows;

/**
 * Provides state flows.
 */
public final class ProvideRepository implements kq.d_2 {

    /**
     * Provides state flows from the navigation helper.
     */
    public static StateFlows provide(NavigationHelper helper){
        // Takes the NavigationHelper type that ProvideSubmitUseCase returns.
        return kq.c_2.c(NavigationModule.instance.provideNavigator(helper));
    }
}
