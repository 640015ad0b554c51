package app.di;

import ch.bratator.android.utils.otp.OtpHybridEncryptionHelper;
import b4.h_2;
import e4.f_2;

/**
 * Provides OTP helper services.
 */
public final class ProvideOtpHelperInstance implements kq.d_2 {

    /**
     * Provides the OTP hybrid encryption helper.
     */
    public static OtpHybridEncryptionHelper provide(h_2<f_2> prefs){
        // Takes the h_2<f_2> type that ProvideOtpPrefs returns; ProvideOtpEncryptor takes the
        // result.
        return kq.c_2.c(ServiceModule.instance.provideOtpHybridEncryptionHelper(prefs));
    }
}
