package app.di;

import ch.bratator.android.AppState;

/**
 * Provides app state.
 */
public final class ProvideClient implements kq.d_2 {

    /**
     * Provides app state.
     */
    public static AppState provide(){
        // Its AppState is the type that ProvideSubmitUseCase and ProvideTaskSource take.
        return kq.c_2.c(NavigationModule.instance.provideAppState());
    }
}
