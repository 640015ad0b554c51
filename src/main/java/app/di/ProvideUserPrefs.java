package app.di;

import app.services.FeedbackService;

/**
 * Provides feedback service.
 */
public final class ProvideUserPrefs implements kq.d_2 {

    /**
     * Provides a feedback handler to be used.
     */
    public static FeedbackService provide(){
        // Nothing is cached here, so each call asks ApiServiceModule again.
        return kq.c_2.c(ApiServiceModule.instance.provideProfileApi());
    }
}
