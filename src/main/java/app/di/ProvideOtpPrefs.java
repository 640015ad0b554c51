package app.di;

import android.content.Context;
import b4.h_2;
import e4.f_2;

/**
 * Provides preferences store.
 */
public final class ProvideOtpPrefs implements kq.d_2 {

    /**
     * Provides the preferences store for the context.
     */
    public static h_2<f_2> provide(Context context){
        // Its h_2<f_2> is the type taken by the OTP store, cipher and helper providers.
        return kq.c_2.c(ServiceModule.instance.provideDataStore(context));
    }
}
