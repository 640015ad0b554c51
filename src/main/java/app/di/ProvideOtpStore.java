/*
 * Dagger factory for DeviceIdHelper. It draws a preferences DataStore from its Provider and hands
 * it to provide(), which calls ServiceModule.provideSettingsHolder and rejects a null result.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.core.DeviceIdHelper;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

/**
 * Provides device id helper.
 */
public final class ProvideOtpStore implements Factory<DeviceIdHelper> {

    private final Provider<DataStore<Preferences>> prefsProvider;

    public ProvideOtpStore(Provider<DataStore<Preferences>> prefsProvider) {
        this.prefsProvider = prefsProvider;
    }

    @Override
    public DeviceIdHelper get() {
        // A fresh DataStore lookup happens on each get() call, and no instance is held by this
        // factory.
        return provide(prefsProvider.get());
    }

    /**
     * Provides the device id helper.
     */
    public static DeviceIdHelper provide(DataStore<Preferences> prefs){
        // Takes the DataStore<Preferences> type that ProvideOtpPrefs returns.
        return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideSettingsHolder(prefs));
    }
}
