package app.di;

import android.content.Context;
import ch.bratator.android.utils.otp.OtpGenerator;
import ch.bratator.android.utils.otp.OtpHybridEncryptionHelper;
import app.ntptime.TimeProvider;
import app.otp.OtpLibrary;

/**
 * Provides OTP generator.
 */
public final class ProvideOtpEncryptor implements kq.d_2 {

    /**
     * Provides the OTP generator.
     */
    public static OtpGenerator provide(Context context, OtpLibrary config, OtpHybridEncryptionHelper
            cipher, TimeProvider provider){
        // The inputs match the types returned by ProvideOtpConfig, ProvideOtpHelperInstance and
        // ProvideOtpCipher.
        return kq.c_2.c(ServiceModule.instance.provideOtpService(context, config, cipher, provider));
    }
}
