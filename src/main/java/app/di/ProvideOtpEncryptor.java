/*
 * Dagger factory that assembles an OtpGenerator from a Context, an OtpLibrary, an
 * OtpHybridEncryptionHelper and a TimeProvider. get() reads one value from each of the four
 * injected Providers and forwards them to the static provide(). provide() calls
 * ServiceModule.provideOtpService and throws if the result is null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import android.content.Context;
import ch.bratator.android.utils.otp.OtpGenerator;
import ch.bratator.android.utils.otp.OtpHybridEncryptionHelper;
import app.ntptime.TimeProvider;
import otplib.OtpLibrary;

/**
 * Provides OTP generator.
 */
public final class ProvideOtpEncryptor implements Factory<OtpGenerator> {

    private final Provider<Context> contextProvider;

    private final Provider<OtpLibrary> configProvider;

    private final Provider<OtpHybridEncryptionHelper > cipherProvider;

    private final Provider<TimeProvider> providerProvider;

    public ProvideOtpEncryptor(Provider<Context> contextProvider, Provider<OtpLibrary> configProvider, Provider<OtpHybridEncryptionHelper > cipherProvider, Provider<TimeProvider> providerProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.cipherProvider = cipherProvider;
        this.providerProvider = providerProvider;
    }

    @Override
    public OtpGenerator get() {
        // The argument order context, config, cipher, provider must stay aligned with provide()'s
        // signature. The field names do not match the types they carry, so they cannot be used to
        // check that order.
        return provide(contextProvider.get(), configProvider.get(), cipherProvider.get(), providerProvider.get());
    }

    /**
     * Provides the OTP generator.
     */
    public static OtpGenerator provide(Context context, OtpLibrary config, OtpHybridEncryptionHelper
            cipher, TimeProvider provider){
        return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideOtpService(context, config, cipher, provider));
    }
}
