/*
 * Dagger factory that builds a TimeProvider from an application scope, a trusted-time accessor and
 * a preferences DataStore. Each get() pulls one value from every injected Provider and passes them
 * to the static provide(). provide() delegates to ServiceModule.provideNtpTimeProvider and throws
 * if that returns null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.core.ApplicationScope;
import app.ntptime.TimeProvider;
import app.ntptime.TrustedTimeAccessor;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

/**
 * Provides time provider.
 */
public final class ProvideOtpCipher implements Factory<TimeProvider> {

    private final Provider<ApplicationScope> scopeProvider;

    private final Provider<TrustedTimeAccessor> accessorProvider;

    private final Provider<DataStore<Preferences>> prefsProvider;

    public ProvideOtpCipher(Provider<ApplicationScope> scopeProvider, Provider<TrustedTimeAccessor> accessorProvider, Provider<DataStore<Preferences>> prefsProvider) {
        this.scopeProvider = scopeProvider;
        this.accessorProvider = accessorProvider;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public TimeProvider get() {
        // Values are fetched in scope, accessor, prefs order to match provide()'s parameters. The
        // Providers are queried on every call and nothing is cached in this factory.
        return provide(scopeProvider.get(), accessorProvider.get(), prefsProvider.get());
    }

    /**
     * Provides the time provider.
     */
    public static TimeProvider provide(ApplicationScope scope, TrustedTimeAccessor accessor,
                                       DataStore<Preferences> prefs){
        return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideNtpTimeProvider(scope, accessor, prefs));
    }
}
