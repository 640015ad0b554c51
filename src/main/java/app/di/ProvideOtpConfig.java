package app.di;

import app.otp.OtpLibrary;

/**
 * Provides OTP library.
 */
public final class ProvideOtpConfig implements kq.d_2 {

    /**
     * Provides the OTP library.
     */
    public static OtpLibrary provide(){
        // ProvideOtpEncryptor takes this OtpLibrary as its config argument.
        return kq.c_2.c(ServiceModule.instance.provideOtpNativeLib());
    }
}
