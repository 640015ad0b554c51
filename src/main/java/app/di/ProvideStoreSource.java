package app.di;

import app.services.StringResultService;
import app.sources.SuspendStringSource;
import app.storage.LocalDataStore;

/**
 * Provides suspend string source.
 */
public final class ProvideStoreSource implements kq.d_2 {
    /**
     * Provides the suspend string source.
     */
    public static SuspendStringSource provide(LocalDataStore localRepository,
                                             StringResultService remoteRepository){
        // The argument order is local first, then remote. StringResultService matches
        // ProvideAuthState's output.
        return kq.c_2.c(AnalyticsModule.instance.provideOAuthRepository(localRepository,
                remoteRepository));
    }
}
