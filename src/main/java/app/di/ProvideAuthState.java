package app.di;

import app.services.StringResultService;

/**
 * Provides string result service.
 */
public final class ProvideAuthState implements kq.d_2 {

    /**
     * Provides the string result service.
     */
    public static StringResultService provide(){
        // Its StringResultService is the type that ProvideStoreSource takes as its remote source.
        return kq.c_2.c(ApiServiceModule.instance.provideDocumentApi());
    }
}
