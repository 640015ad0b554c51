package app.di;

import app.core.DeviceIdHelper;
import b4.h_2;
import e4.f_2;

/**
 * Provides device id helper.
 */
public final class ProvideOtpStore implements kq.d_2 {

    /**
     * Provides the device id helper.
     */
    public static DeviceIdHelper provide(h_2<f_2> prefs){
        // Takes the h_2<f_2> type that ProvideOtpPrefs returns.
        return kq.c_2.c(ServiceModule.instance.provideSettingsHolder(prefs));
    }
}
