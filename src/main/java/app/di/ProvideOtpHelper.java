package app.di;

import app.core.ApplicationScope;

/**
 * Provides scope.
 */
public final class ProvideOtpHelper implements kq.d_2 {

    /**
     * Provides the application scope.
     */
    public static ApplicationScope provide(){
        // Its ApplicationScope is the type that ProvideOtpCipher takes.
        return kq.c_2.c(ServiceModule.instance.provideApplicationScope());
    }
}
