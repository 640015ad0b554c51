package app.di;

import app.core.ProgressRunner;
import ch.bratator.android.AppState;

/**
 * Provides progress runner.
 */
public final class ProvideTaskSource implements kq.d_2 {

    /**
     * Provides the progress runner for the app state.
     */
    public static ProgressRunner provide(AppState state){
        // Takes the AppState type that ProvideClient returns.
        return kq.c_2.c(AnalyticsModule.instance.provideAppStateStore(state));
    }
}
