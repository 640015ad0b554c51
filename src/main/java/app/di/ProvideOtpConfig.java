/*
 * Dagger factory for OtpLibrary. get() calls provide(), which returns
 * ServiceModule.provideOtpNativeLib() and throws if it yields null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import otplib.OtpLibrary;

/**
 * Provides OTP library.
 */
public final class ProvideOtpConfig implements Factory<OtpLibrary> {

    @Override
    public OtpLibrary get() {
        return provide();
    }

    /**
     * Provides the OTP library.
     */
    public static OtpLibrary provide(){
        return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideOtpNativeLib());
    }
}
