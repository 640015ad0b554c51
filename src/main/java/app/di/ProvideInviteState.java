package app.di;

import app.services.ThreadService;

/**
 * Provide thread service.
 */
public final class ProvideInviteState implements kq.d_2 {

    /**
     * Provides the thread service.
     */
    public static ThreadService provide(){
        // Uses the contact API factory despite the class name.
        return kq.c_2.c(ApiServiceModule.instance.provideContactApi());
    }
}
