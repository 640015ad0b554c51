/*
 * Dagger factory for FirebaseAnalyticsListener. get() delegates to the static provide(), which
 * returns AnalyticsModule.provideAnalyticsClient() and throws when that call returns null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import analytics.events.FirebaseAnalyticsListener;

/**
 * Provides analytics listener.
 */
public final class ProvideCalendarSource implements Factory<FirebaseAnalyticsListener> {

    @Override
    public FirebaseAnalyticsListener get() {
        return provide();
    }

    /**
     * Provides the analytics listener.
     */
    public static FirebaseAnalyticsListener provide(){
        return Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideAnalyticsClient());
    }
}
