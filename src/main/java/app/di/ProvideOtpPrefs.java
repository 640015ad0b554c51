package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import android.content.Context;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

/**
 * Provides preferences store.
 */
public final class ProvideOtpPrefs implements Factory<DataStore<Preferences>> {

    private final Provider<Context> contextProvider;

    public ProvideOtpPrefs(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public DataStore<Preferences> get() {
        return provide(contextProvider.get());
    }

    /**
     * Provides the preferences store for the context.
     */
    public static DataStore<Preferences> provide(Context context){
        // Its DataStore<Preferences> is the type taken by the OTP store, cipher and helper providers.
        return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideDataStore(context));
    }
}
