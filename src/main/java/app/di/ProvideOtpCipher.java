package app.di;

import app.core.ApplicationScope;
import app.ntptime.TimeProvider;
import app.ntptime.TrustedTimeAccessor;
import b4.h_2;
import e4.f_2;

/**
 * Provides time provider.
 */
public final class ProvideOtpCipher implements kq.d_2 {

    /**
     * Provides the time provider.
     */
    public static TimeProvider provide(ApplicationScope scope, TrustedTimeAccessor accessor,
                                       h_2<f_2> prefs){
        // The scope matches ProvideOtpHelper, the accessor matches ProvideOtpContext, and prefs
        // match ProvideOtpPrefs.
        return kq.c_2.c(ServiceModule.instance.provideNtpTimeProvider(scope, accessor, prefs));
    }
}
