package app.di;

import android.content.Context;
import app.ntptime.TrustedTimeAccessor;

/**
 * Provides trusted time accessor.
 */
public final class ProvideOtpContext implements kq.d_2 {

    /**
     * Provides the trusted time accessor for the context.
     */
    public static TrustedTimeAccessor provide(Context context){
        // The context passes through unchanged; ProvideOtpCipher takes the returned accessor.
        return kq.c_2.c(ServiceModule.instance.provideTrustedTimeClientAccessor(context));
    }
}
