/*
 * Dagger factory for StateFlows that depends on a NavigationHelper. get() fetches the helper and
 * passes it to provide(), which returns NavigationModule.provideNavigator(helper) and throws if
 * that is null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.core.NavigationHelper;
import app.core.StateFlows;

/**
 * Provides state flows.
 */
public final class ProvideRepository implements Factory<StateFlows> {

    private final Provider<NavigationHelper> helperProvider;

    public ProvideRepository(Provider<NavigationHelper> helperProvider) {
        this.helperProvider = helperProvider;
    }

    @Override
    public StateFlows get() {
        // The helper is obtained from its Provider on every call, so the module method runs again
        // each time.
        return provide(helperProvider.get());
    }

    /**
     * Provides state flows from the navigation helper.
     */
    public static StateFlows provide(NavigationHelper helper){
        return Preconditions.checkNotNullFromProvides(NavigationModule.INSTANCE.provideNavigator(helper));
    }
}
