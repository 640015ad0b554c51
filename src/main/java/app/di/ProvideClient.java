/*
 * Dagger factory for AppState. get() calls provide(), which returns NavigationModule's
 * provideAppState() result after a null check that throws.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ch.bratator.android.AppState;

/**
 * Provides app state.
 */
public final class ProvideClient implements Factory<AppState> {

    @Override
    public AppState get() {
        return provide();
    }

    /**
     * Provides app state.
     */
    public static AppState provide(){
        return Preconditions.checkNotNullFromProvides(NavigationModule.INSTANCE.provideAppState());
    }
}
