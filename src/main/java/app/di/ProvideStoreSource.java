/*
 * Dagger factory for SuspendStringSource that combines a LocalDataStore with a
 * StringResultService. get() fetches both from their Providers and passes them to provide().
 * provide() calls AnalyticsModule.provideOAuthRepository and throws if that returns null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.services.StringResultService;
import app.sources.SuspendStringSource;
import app.storage.LocalDataStore;

/**
 * Provides suspend string source.
 */
public final class ProvideStoreSource implements Factory<SuspendStringSource> {

    /**
     * Supplies the first argument to provide(), which names it localRepository.
     */
    private final Provider<LocalDataStore> localRepositoryProvider;

    /**
     * Supplies the second argument to provide(), which names it remoteRepository.
     */
    private final Provider<StringResultService> remoteRepositoryProvider;

    public ProvideStoreSource(Provider<LocalDataStore> localRepositoryProvider, Provider<StringResultService> remoteRepositoryProvider) {
        this.localRepositoryProvider = localRepositoryProvider;
        this.remoteRepositoryProvider = remoteRepositoryProvider;
    }

    @Override
    public SuspendStringSource get() {
        // Local comes before remote in this call, matching provide()'s parameter order. Both
        // Providers are queried anew on each call.
        return provide(localRepositoryProvider.get(), remoteRepositoryProvider.get());
    }

    /**
     * Provides the suspend string source.
     */
    public static SuspendStringSource provide(LocalDataStore localRepository,
                                             StringResultService remoteRepository){
        return Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideOAuthRepository(localRepository,
                remoteRepository));
    }
}
