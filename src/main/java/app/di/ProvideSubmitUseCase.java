/*
 * Dagger factory for NavigationHelper built from an AppState, an Analytics instance and a
 * CoroutineDispatcher. get() reads each dependency from its Provider and passes them to provide().
 * provide() delegates to NavigationModule.provideNavigationHelper and throws on a null result.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import analytics.events.Analytics;
import app.core.NavigationHelper;
import ch.bratator.android.AppState;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Provides navigation helper.
 */
public final class ProvideSubmitUseCase implements Factory<NavigationHelper> {

    private final Provider<AppState> appStateProvider;

    private final Provider<Analytics> datasourceProvider;

    /**
     * The injected Provider decides which dispatcher the helper gets, since several factories
     * serve the same CoroutineDispatcher type.
     */
    private final Provider<CoroutineDispatcher> schedulerProvider;

    public ProvideSubmitUseCase(Provider<AppState> appStateProvider, Provider<Analytics> datasourceProvider, Provider<CoroutineDispatcher> schedulerProvider) {
        this.appStateProvider = appStateProvider;
        this.datasourceProvider = datasourceProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public NavigationHelper get() {
        // All three Providers are queried on every get(), so each call can yield a new helper
        // unless the bound Providers cache.
        return provide(appStateProvider.get(), datasourceProvider.get(), schedulerProvider.get());
    }

    /**
     * Provides the navigation helper.
     */
    public static NavigationHelper provide(AppState appState, Analytics datasource, CoroutineDispatcher scheduler){
        // Arguments pass through in order. AppState matches ProvideClient, Analytics matches
        // ProvideCalendarConfig, and CoroutineDispatcher matches any scheduler provider.
        return Preconditions.checkNotNullFromProvides(NavigationModule.INSTANCE.provideNavigationHelper(appState, datasource, scheduler));
    }
}
