package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ch.bratator.android.utils.otp.OtpHybridEncryptionHelper;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

/**
 * Provides OTP helper services.
 */
public final class ProvideOtpHelperInstance implements Factory<OtpHybridEncryptionHelper> {

    private final Provider<DataStore<Preferences>> prefsProvider;

    public ProvideOtpHelperInstance(Provider<DataStore<Preferences>> prefsProvider) {
        this.prefsProvider = prefsProvider;
    }

    @Override
    public OtpHybridEncryptionHelper get() {
        return provide(prefsProvider.get());
    }

    /**
     * Provides the OTP hybrid encryption helper.
     */
    public static OtpHybridEncryptionHelper provide(DataStore<Preferences> prefs){
        // Takes the DataStore<Preferences> type that ProvideOtpPrefs returns; ProvideOtpEncryptor takes the
        // result.
        return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideOtpHybridEncryptionHelper(prefs));
    }
}
