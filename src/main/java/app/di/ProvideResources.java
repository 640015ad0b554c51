package app.di;

import android.content.Context;
import android.content.res.Resources;

/**
 * Provides resources.
 */
public final class ProvideResources implements kq.d_2 {

    /**
     * Provides resources for the context.
     */
    public static Resources provide(Context context){
        // The context passes through unchanged to the module.
        return kq.c_2.c(NavigationModule.instance.provideResources(context));
    }
}
