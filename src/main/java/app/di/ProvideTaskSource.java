/*
 * Dagger factory for ProgressRunner that depends on AppState. get() fetches the state and hands it
 * to provide(), which calls AnalyticsModule.provideAppStateStore and throws if that yields null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.core.ProgressRunner;
import ch.bratator.android.AppState;

/**
 * Provides progress runner.
 */
public final class ProvideTaskSource implements Factory<ProgressRunner> {

    private final Provider<AppState> stateProvider;

    public ProvideTaskSource(Provider<AppState> stateProvider) {
        this.stateProvider = stateProvider;
    }

    @Override
    public ProgressRunner get() {
        // The AppState is drawn from its Provider on each call rather than stored in this factory.
        return provide(stateProvider.get());
    }

    /**
     * Provides the progress runner for the app state.
     */
    public static ProgressRunner provide(AppState state){
        return Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideAppStateStore(state));
    }
}
