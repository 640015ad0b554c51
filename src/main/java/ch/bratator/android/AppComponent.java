/*
 * Builds the app's whole object graph by hand. Each accessor either asks single() for a cached
 * instance or builds a fresh object on every call; a creator lambda calls the accessors of its own
 * dependencies. Nothing is created up front: the first call to, say, otpGenerator() walks its
 * whole chain and caches every singleton it meets. The inject methods and the nested components
 * are what the framework calls, and they all read the same singleton map. So the application, the
 * main activity, the push service and every view model share one instance of each repository.
 * viewModels() is the one list of view models, read both for Hilt's key set and for creation.
 */
package ch.bratator.android;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import analytics.events.Analytics;
import analytics.events.AnalyticsInitializer;
import app.consent.ConsentChecker;
import app.consent.ConsentManagement;
import app.core.AppRatingHelper;
import app.core.AppStateLifecycleObserver;
import app.core.ApplicationScope;
import app.core.BratatorUrlsHandler;
import app.core.DeepLinkParser;
import app.core.DeviceIdHelper;
import app.core.ExpiringCache;
import app.core.ForceUpdateHelper;
import app.core.InfoAlertHelper;
import app.core.KeySet;
import app.core.NavigationHelper;
import app.core.NavigationResultHost;
import app.core.NetworkClientConfig;
import app.core.NetworkMonitor;
import app.core.ObservableMap;
import app.core.PermissionChecker;
import app.core.Preferences;
import app.core.ProgressRunner;
import crypto.Base64StringCipher;
import crypto.CryptoModule;
import app.di.AnalyticsModule;
import app.di.ProvideBaseState;
import app.di.ProvideCalendarConfig;
import app.di.ProvideCalendarSource;
import app.di.ProvideClient;
import app.di.ProvideCacheState;
import app.di.ProvideFeatureFlags;
import app.di.ProvideFilterState;
import app.di.ProvideInviteState;
import app.di.ProvideLayoutState;
import app.di.ProvideListState;
import app.di.ProvideLoginState;
import app.di.ProvideMediaState;
import app.di.ProvideNetworkState;
import app.di.ProvideNotifyState;
import app.di.ProvideOfferState;
import app.di.ProvideSearchState;
import app.di.ProvideSyncState;
import app.di.ProvideUploadState;
import app.repository.ApplicationThreadRepository;
import app.repository.AuthUserRepository;
import app.repository.FavoritesRepository;
import app.repository.FeedItemRepository;
import app.repository.ListingDetailRepository;
import app.repository.ListingRepository;
import app.repository.MyListingRepository;
import app.repository.PhoneNumberRepository;
import app.repository.PinRepository;
import app.repository.ShareableCollectionRepository;
import app.repository.SubscriptionRepository;
import app.rules.ApplicationThreadRule;
import app.rules.AuthUserRule;
import app.rules.CheckUserTierRule;
import app.rules.DataRuleInstaller;
import app.rules.FavoritesRule;
import app.rules.ListingCacheRule;
import app.rules.ListingRefreshRule;
import app.rules.LocaleRule;
import app.rules.MyListingsRule;
import app.rules.NotificationsRule;
import app.rules.PhoneNumberRule;
import app.rules.SubscriptionsRule;
import app.rules.UnreadStateRule;
import app.storage2.ApplicationThreadInfoCache;
import app.storage2.AuthUserPreferences;
import app.storage2.EnabledState;
import app.storage2.ListingCache;
import app.storage2.ListingStore;
import app.storage2.MyListingStore;
import app.storage2.PinCache;
import ch.bratator.android.pushnotifications.PushNotificationHandler;
import ch.bratator.android.pushnotifications.PushNotificationParser;
import app.di.ProvideOtpCipher;
import app.listing.validation.ListingUpdateValidator;
import app.core.RuleEvaluator;
import ch.bratator.android.AppState;
import app.repository.ApplicationRepository;
import app.repository.AuthRepository;
import app.core.CurrentLocationFetcher;
import app.repository.ExporterRepository;
import app.feed.FeedFilter;
import app.feed.FeedItemMapper;
import app.repository.FeedbackRepository;
import fenlavio.FenlaVioViewModel;
import app.core.FileDownloader;
import searchfilters.GetSearchResultCountUseCase;
import favorites.usecases.GetShareableCollectionItemsUseCase;
import social.GoogleSignInHelper;
import app.core.HiddenForeverStore;
import app.core.ImageCopier;
import imageeditor.ImageEditorCoordinator;
import usecases.ListingLikeStatusChangedUseCase;
import app.common.ListingLoader;
import app.listing.ListingSharer;
import ch.bratator.android.Maintenance;
import app.core.MarkdownFormatter;
import ch.bratator.android.Migrations;
import app.repository.MyListingDraftRepository;
import app.storage2.MyListingDraftStore;
import app.repository.NotificationConfigRepository;
import app.map2.PinMapper;
import app.core.PlaceLookup;
import app.listing.validation.PriceUnitOptions;
import app.repository.PrivacyPolicyRepository;
import app.privacy.PrivacyUpdateChecker;
import app.repository.QuotaRepository;
import app.repository.ScheduleRepository;
import searchfilters.SearchListMerger;
import app.searchfilters.SearchStateHolder;
import search.SearchTracker;
import usecases.ShowOwnCollectionUseCase;
import app.storage2.SimilarListingPkStore;
import app.repository.SimilarListingRepository;
import app.repository.SmgListingRepository;
import app.social.SocialUtil;
import app.listing.validation.TextContentDetector;
import app.repository.ThreadRepository;
import app.listing.TrackDetailScreenViewedUseCase;
import ch.bratator.android.utils.TranslationUtil;
import app.repository.UploadRepository;
import app.di.ProvideRepository;
import app.di.ProvideResources;
import app.di.ProvideDetailState;
import app.di.ProvideMapState;
import app.di.ProvidePhotoState;
import app.di.ProvideSettingsState;
import app.di.ProvideUserPrefs;
import app.di.ProvideViewingState;
import app.di.ProvideCommonState;
import app.di.ProvideContactState;
import app.di.ProvideOtpConfig;
import app.di.ProvideOtpContext;
import app.di.ProvideOtpEncryptor;
import app.di.ProvideOtpHelper;
import app.di.ProvideOtpHelperInstance;
import app.di.ProvideOtpPrefs;
import app.di.ProvideOtpStore;
import app.di.ProvideSchedulerA;
import app.di.ProvideSchedulerB;
import app.di.ProvideSchedulerC;
import app.di.ProvideSessionState;
import app.di.ProvideAuthState;
import app.di.ProvideStoreSource;
import app.di.ProvideSubmitUseCase;
import app.di.ProvideTaskSource;
import app.di.ProvideTimerSource;
import app.endpoints.ApiUrls;
import app.ntptime.TimeProvider;
import app.remoteconfig.RemoteConfigSetup;
import app.remoteconfig.RemoteFlags;
import app.repository.DeviceRegistrationRepository;
import app.repository.ForceUpdateRepository;
import app.repository.ListingPeekedRepository;
import app.repository.SeenListingRepository;
import app.rules.DataRuleRegistry;
import app.sources.SourceFlows;
import app.sources.StringSource;
import app.sources.SuspendStringSource;
import app.storage.DataStoreProvider;
import app.storage.EncryptedLocalDataStore;
import app.storage2.DownloadedDocumentPreferences;
import app.storage2.SeenListingsPreferences;
import app.webview.UrlRouter;
import ch.bratator.android.pushnotifications.DeviceIdProvider;
import ch.bratator.android.pushnotifications.DeviceRegistrationManager;
import ch.bratator.android.pushnotifications.FcmProvider;
import ch.bratator.android.pushnotifications.FcmTokenFetcher;
import ch.bratator.android.utils.otp.OtpGenerator;
import ch.bratator.android.utils.otp.OtpHybridEncryptionHelper;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * The application's component, in the place of the one Hilt generates: each singleton is created
 * once, on first use; the application, the main activity and the push service get their fields
 * through their *FieldInjector setters; the nested components serve the activity, its retained
 * state, the push service and the view models that Hilt's view-model factory asks for.
 */
public final class AppComponent extends ApplicationBase implements social.GoogleSignInContract.SignInClientProvider {

  /**
   * The only module held here; context() reads the application Context through it on every call
   * rather than caching it.
   */
  private final ApplicationContextModule applicationContextModule;

  /**
   * Singletons by type; filled on first use and never replaced.
   */
  private final Map<Class<?>, Object> singletons = new HashMap<>();

  /**
   * Private, so instances come only from Builder.build(), which passes on whatever module was set,
   * or null if applicationContextModule() was never called.
   */
  private AppComponent(ApplicationContextModule applicationContextModule) {
    this.applicationContextModule = applicationContextModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Returns the builder itself so the call can be chained before build().
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = applicationContextModule;
      return this;
    }

    public AppComponent build() {
      return new AppComponent(applicationContextModule);
    }
  }

  /**
   * Returns the one instance of the type, creating it on the first call. Reentrant, so a creator
   * may ask for the singletons it needs.
   */
  @SuppressWarnings("unchecked")
  private synchronized <T> T single(Class<T> type, Supplier<? extends T> creator) {
    // Java's synchronized is reentrant, so a creator running below may call single() for other
    // types on the same thread. Those nested singletons are stored first, and this one is stored
    // after its creator returns. A creator that yields null stores null, which reads back as
    // absent, so that creator would run again on the next call.
    Object instance = singletons.get(type);
    if (instance == null) {
      instance = creator.get();
      singletons.put(type, instance);
    }
    // The cast is unchecked: it holds only because every call site pairs a Class key with a
    // creator of that same type. A mismatched pair would surface as a ClassCastException in the
    // caller.
    return (T) instance;
  }

  Context context() {
    // Not cached in the singleton map; each call asks the module's factory again.
    return ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
  }

  // Dispatchers: A is Default, B is IO, C is Main (app/di/CoroutineDispatchers).
  CoroutineDispatcher defaultDispatcher() {
    // The dispatchers are not stored through single(); each call asks its provider again.
    return ProvideSchedulerA.provide();
  }

  CoroutineDispatcher ioDispatcher() {
    return ProvideSchedulerB.provide();
  }

  CoroutineDispatcher mainDispatcher() {
    return ProvideSchedulerC.provide();
  }

  AppState appState() {
    // Keyed by AppState.class. Dozens of accessors below pass appState() on, so they all receive
    // this one instance.
    return single(AppState.class, ProvideClient::provide);
  }

  Analytics analytics() {
    return single(Analytics.class, ProvideCalendarConfig::provide);
  }

  Preferences preferences() {
    return single(Preferences.class, () -> new Preferences(context()));
  }

  androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences> dataStore() {
    // The key is the raw DataStore class, so only one DataStore of any type parameter can live in
    // the map. timeProvider, otpHybridEncryptionHelper and deviceIdHelper all receive this same
    // store.
    return single(androidx.datastore.core.DataStore.class, () -> ProvideOtpPrefs.provide(context()));
  }

  ApplicationScope applicationScope() {
    return single(ApplicationScope.class, ProvideOtpHelper::provide);
  }

  TimeProvider timeProvider() {
    // The first call also creates the application scope and the DataStore if they do not exist
    // yet, because the creator asks for them before building the time provider.
    return single(TimeProvider.class, () -> ProvideOtpCipher.provide(applicationScope(),
        ProvideOtpContext.provide(context()), dataStore()));
  }

  OtpHybridEncryptionHelper otpHybridEncryptionHelper() {
    return single(OtpHybridEncryptionHelper.class, () -> ProvideOtpHelperInstance.provide(dataStore()));
  }

  OtpGenerator otpGenerator() {
    // The first call creates the whole chain: otpHybridEncryptionHelper, then timeProvider, which
    // in turn needs applicationScope and dataStore. All four end up cached, so later calls to any
    // of them return the same objects that this generator holds.
    return single(OtpGenerator.class, () -> ProvideOtpEncryptor.provide(context(), ProvideOtpConfig.provide(),
        otpHybridEncryptionHelper(), timeProvider()));
  }

  DeviceIdHelper deviceIdHelper() {
    return single(DeviceIdHelper.class, () -> ProvideOtpStore.provide(dataStore()));
  }

  ApiUrls apiUrls() {
    return single(ApiUrls.class, () -> new ApiUrls(context()));
  }

  SuspendStringSource tokenManager() {
    // Values stored through this source go into an EncryptedLocalDataStore: Base64StringCipher
    // over an AEAD from CryptoModule, on top of DataStoreProvider's getDataStore2 store. None of
    // these inner parts is cached separately; they live only inside this singleton.
    return single(SuspendStringSource.class, () -> ProvideStoreSource.provide(
        new EncryptedLocalDataStore(new Base64StringCipher(CryptoModule.Companion.provideAead(context())),
            DataStoreProvider.Companion.getDataStore2(context())), ProvideAuthState.provide()));
  }

  NetworkClientConfig networkClientConfig() {
    // this::tokenManager is passed as a method reference, so the token store is built only when
    // the config first invokes it, not when the config itself is constructed.
    return single(NetworkClientConfig.class, () -> new NetworkClientConfig(this::tokenManager, apiUrls()));
  }

  ProgressRunner retryUtil() {
    // The accessor's name and its return type differ; other code refers to it as retryUtil()
    // throughout, so renaming one side alone would not compile.
    return single(ProgressRunner.class, () -> ProvideTaskSource.provide(appState()));
  }

  NavigationHelper navigationHelper() {
    return single(NavigationHelper.class, () -> ProvideSubmitUseCase.provide(appState(), analytics(),
        mainDispatcher()));
  }

  ObservableMap.ObservableMapFactory observableMapFactory() {
    // Stores, caches and repositories below all receive this one factory, so every observable map
    // they create comes from the same factory instance.
    return single(ObservableMap.ObservableMapFactory.class, ObservableMap.ObservableMapFactory::new);
  }

  ExpiringCache.CacheFactory cacheFactory() {
    return single(ExpiringCache.CacheFactory.class, ExpiringCache.CacheFactory::new);
  }

  KeySet.KeySetFactory keySetFactory() {
    return single(KeySet.KeySetFactory.class, () -> new KeySet.KeySetFactory(cacheFactory()));
  }

  InfoAlertHelper infoAlertHelper() {
    return single(InfoAlertHelper.class, InfoAlertHelper::new);
  }

  ConsentManagement consentManagement() {
    // ProvideTimerSource.provide() is not stored through single() here or anywhere else in this
    // class; each use site calls it again.
    return single(ConsentManagement.class, () -> new ConsentManagement(context(), ProvideTimerSource.provide()));
  }

  DeepLinkParser deepLinkParser() {
    return single(DeepLinkParser.class, () -> new DeepLinkParser(ProvideTimerSource.provide()));
  }

  UrlRouter urlRouter() {
    return single(UrlRouter.class, UrlRouter::new);
  }

  RemoteFlags remoteFlags() {
    return single(RemoteFlags.class, RemoteFlags::new);
  }

  FcmTokenFetcher fcmTokenFetcher() {
    return single(FcmTokenFetcher.class, () -> new FcmTokenFetcher(new FcmProvider(context())));
  }

  DeviceRegistrationRepository deviceRegistrationRepository() {
    return single(DeviceRegistrationRepository.class,
        () -> new DeviceRegistrationRepository(context(), ProvideSessionState.provide()));
  }

  DeviceRegistrationManager deviceRegistrationManager() {
    // DeviceIdProvider is built inline and is not cached, so each DeviceRegistrationManager holds
    // its own, over the shared preferences. Since the manager itself is a singleton, in practice
    // there is one.
    return single(DeviceRegistrationManager.class, () -> new DeviceRegistrationManager(
        permissionChecker(), new DeviceIdProvider(preferences()), fcmTokenFetcher(),
        deviceRegistrationRepository(), ioDispatcher()));
  }

  SeenListingsPreferences seenListingsPreferences() {
    return single(SeenListingsPreferences.class, () -> new SeenListingsPreferences(context()));
  }

  DataRuleRegistry dataRuleRegistry() {
    // Receives the Default dispatcher, while most repositories below run on the IO dispatcher.
    return single(DataRuleRegistry.class, () -> new DataRuleRegistry(appState(), defaultDispatcher()));
  }

  AuthUserRepository authUserRepository() {
    return single(AuthUserRepository.class, () -> new AuthUserRepository(ProvideLoginState.provide(),
        ProvideFilterState.provide(), new AuthUserPreferences(context()), defaultDispatcher(), ioDispatcher()));
  }

  ListingStore listingStore() {
    return single(ListingStore.class, () -> new ListingStore(observableMapFactory(), ioDispatcher()));
  }

  ListingCache listingCache() {
    return single(ListingCache.class, () -> new ListingCache(observableMapFactory(), ioDispatcher()));
  }

  PinCache pinCache() {
    return single(PinCache.class, () -> new PinCache(cacheFactory()));
  }

  MyListingRepository myListingRepository() {
    // myListingStore() is declared further down. The order in which methods are declared has no
    // effect, because creation happens lazily when the lambda runs.
    return single(MyListingRepository.class, () -> new MyListingRepository(ProvideNetworkState.provide(),
        myListingStore(), listingStore(), listingCache(), ProvideOfferState.provide(), appState(),
        observableMapFactory(), ioDispatcher()));
  }

  FeedItemRepository feedItemRepository() {
    return single(FeedItemRepository.class, () -> new FeedItemRepository(ProvideMediaState.provide(),
        preferences(), ioDispatcher()));
  }

  ListingRepository listingRepository() {
    return single(ListingRepository.class, () -> new ListingRepository(ProvideListState.provide(), listingStore(),
        listingCache(), ioDispatcher()));
  }

  ListingDetailRepository listingDetailRepository() {
    return single(ListingDetailRepository.class, () -> new ListingDetailRepository(ProvideListState.provide(),
        listingStore(), listingCache(), keySetFactory()));
  }

  app.storage2.PinRepository pinStore() {
    // Two different classes are named PinRepository. This one, from app.storage2, is reached
    // through pinStore() and keyed by its own class, so it never collides with the app.repository
    // PinRepository below.
    return single(app.storage2.PinRepository.class, () -> new app.storage2.PinRepository(observableMapFactory(),
        ioDispatcher()));
  }

  PinRepository pinRepository() {
    return single(PinRepository.class, () -> new PinRepository(ProvideLayoutState.provide(), pinStore(),
        pinCache(), observableMapFactory(), ioDispatcher()));
  }

  FavoritesRepository favoritesRepository() {
    // Shares listingStore, listingCache, pinStore and pinCache with the listing and pin
    // repositories, so changes made through one are visible to the others.
    return single(FavoritesRepository.class, () -> new FavoritesRepository(ProvideCacheState.provide(),
        ProvideSyncState.provide(), listingStore(), listingCache(), pinStore(), pinCache(), ioDispatcher()));
  }

  ShareableCollectionRepository shareableCollectionRepository() {
    return single(ShareableCollectionRepository.class, () -> new ShareableCollectionRepository(
        ProvideNotifyState.provide(), observableMapFactory(), ioDispatcher()));
  }

  SubscriptionRepository subscriptionRepository() {
    return single(SubscriptionRepository.class, () -> new SubscriptionRepository(ProvideUploadState.provide(),
        ioDispatcher()));
  }

  PhoneNumberRepository phoneNumberRepository() {
    return single(PhoneNumberRepository.class, () -> new PhoneNumberRepository(ProvideFeatureFlags.provide(),
        ioDispatcher()));
  }

  ApplicationThreadRepository applicationThreadRepository() {
    // ApplicationThreadInfoCache is built inline and belongs only to this repository.
    // enabledState() is a singleton that ThreadRepository receives as well.
    return single(ApplicationThreadRepository.class, () -> new ApplicationThreadRepository(
        ProvideInviteState.provide(), new ApplicationThreadInfoCache(observableMapFactory(), ioDispatcher()),
        enabledState()));
  }

  DataRuleInstaller dataRuleInstaller() {
    // Not wrapped in single(): each call builds a new installer and new rule objects, while the
    // repositories given to the rules are the shared singletons. In this class it is called from
    // inject(BratatorApplication).
    return new DataRuleInstaller(
        new ApplicationThreadRule(applicationThreadRepository()),
        new AuthUserRule(authUserRepository(), retryUtil(), analytics()),
        new CheckUserTierRule(ProvideSearchState.provide(), tokenManager(), appState(), retryUtil()),
        new FavoritesRule(authUserRepository(), favoritesRepository(), shareableCollectionRepository(),
            listingRepository()),
        new ListingCacheRule(listingRepository(), listingDetailRepository(), pinRepository()),
        new ListingRefreshRule(listingRepository(), appState()),
        new LocaleRule(ProvideTimerSource.provide(), listingRepository(), listingDetailRepository()),
        new MyListingsRule(myListingRepository(), authUserRepository()),
        new NotificationsRule(feedItemRepository(), listingRepository()),
        new PhoneNumberRule(phoneNumberRepository()),
        new SubscriptionsRule(subscriptionRepository()),
        new UnreadStateRule(ProvideOfferState.provide(), myListingRepository(), authUserRepository(), appState()));
  }

  PushNotificationHandler pushNotificationHandler() {
    // getNavigator() is asked for inside the creator, so the URL handler is created first if
    // needed. The main activity and the push service both receive this one handler.
    return single(PushNotificationHandler.class, () -> new PushNotificationHandler(
        new PushNotificationParser(ProvideTimerSource.provide()), analytics(), navigationHelper(),
        feedItemRepository(), myListingRepository(), authUserRepository(), appState(), getNavigator(),
        ioDispatcher()));
  }

  @Override
  public BratatorUrlsHandler getNavigator() {
    // This override is also the BratatorUrlsHandler accessor that other creators in this class
    // use, so every consumer shares the one handler built here.
    return single(BratatorUrlsHandler.class, () -> new BratatorUrlsHandler(navigationHelper(), deepLinkParser(),
        appState(), myListingRepository(), analytics(), mainDispatcher()));
  }

  /**
   * These overrides hand out existing singletons under the names the base class expects. For
   * example, getSyncManager() and navigationHelper() return the same object.
   */
  @Override
  public DeepLinkParser getUrlResolver() {
    return deepLinkParser();
  }

  @Override
  public InfoAlertHelper getDialogs() {
    return infoAlertHelper();
  }

  @Override
  public NavigationResultHost getSyncManager() {
    return navigationHelper();
  }

  @Override
  public AuthUserRepository getUserRepository() {
    return authUserRepository();
  }

  @Override
  public UrlRouter getSignalParser() {
    return urlRouter();
  }

  MyListingStore myListingStore() {
    // MyListingRepository and MyListingDraftRepository both receive this one store.
    return single(MyListingStore.class, () -> new MyListingStore(context()));
  }

  MyListingDraftStore myListingDraftStore() {
    return single(MyListingDraftStore.class, () -> new MyListingDraftStore(context()));
  }

  MyListingDraftRepository myListingDraftRepository() {
    // Every listing-wizard view model in viewModels() gets this one draft repository, so each step
    // reads and writes the same draft.
    return single(MyListingDraftRepository.class, () -> new MyListingDraftRepository(ProvideNetworkState.provide(), myListingStore(), myListingDraftStore(), ioDispatcher()));
  }

  ScheduleRepository scheduleRepository() {
    return single(ScheduleRepository.class, () -> new ScheduleRepository(ProvideMapState.provide(), ioDispatcher()));
  }

  ExporterRepository exporterRepository() {
    return single(ExporterRepository.class, () -> new ExporterRepository(ProvideSettingsState.provide(), ioDispatcher()));
  }

  QuotaRepository quotaRepository() {
    return single(QuotaRepository.class, () -> new QuotaRepository(ProvideDetailState.provide()));
  }

  ApplicationRepository applicationRepository() {
    return single(ApplicationRepository.class, () -> new ApplicationRepository(ProvideBaseState.provide()));
  }

  TextContentDetector textContentDetector() {
    return single(TextContentDetector.class, () -> new TextContentDetector());
  }

  DownloadedDocumentPreferences downloadedDocumentPreferences() {
    return single(DownloadedDocumentPreferences.class, () -> new DownloadedDocumentPreferences(context()));
  }

  FileDownloader fileDownloader() {
    // Shares networkClientConfig with the application, so downloads use the same URLs and token
    // source as the rest of the network code.
    return single(FileDownloader.class, () -> new FileDownloader(context(), ioDispatcher(), downloadedDocumentPreferences(), networkClientConfig()));
  }

  AuthRepository authRepository() {
    return single(AuthRepository.class, () -> new AuthRepository(ProvideLoginState.provide(), ProvideCommonState.provide(), appState()));
  }

  FenlaVioViewModel fenlaVioViewModel() {
    // Although it is a view model, it is cached here as an app-wide singleton instead of going
    // through viewModels(). Many view models receive this one instance, and it outlives any single
    // screen.
    return single(FenlaVioViewModel.class, () -> new FenlaVioViewModel(navigationHelper(), analytics()));
  }

  PlaceLookup placeLookup() {
    return single(PlaceLookup.class, () -> new PlaceLookup(ProvideResources.provide(context()), ProvideTimerSource.provide()));
  }

  CurrentLocationFetcher currentLocationFetcher() {
    return single(CurrentLocationFetcher.class, () -> new CurrentLocationFetcher(context()));
  }

  ForceUpdateRepository forceUpdateRepository() {
    return single(ForceUpdateRepository.class, () -> new ForceUpdateRepository(ProvideSessionState.provide()));
  }

  FeedbackRepository feedbackRepository() {
    return single(FeedbackRepository.class, () -> new FeedbackRepository(ProvideUserPrefs.provide(), ioDispatcher()));
  }

  HiddenForeverStore hiddenForeverStore() {
    return single(HiddenForeverStore.class, () -> new HiddenForeverStore(context()));
  }

  ImageEditorCoordinator imageEditorCoordinator() {
    // ImageEditorViewModel and ImagesStepVM both receive this one coordinator, together with the
    // shared uploadRepository.
    return single(ImageEditorCoordinator.class, () -> new ImageEditorCoordinator(navigationHelper()));
  }

  UploadRepository uploadRepository() {
    return single(UploadRepository.class, () -> new UploadRepository(ProvideContactState.provide(), ioDispatcher()));
  }

  ImageCopier imageCopier() {
    return single(ImageCopier.class, () -> new ImageCopier(context(), ioDispatcher()));
  }

  SeenListingRepository seenListingRepository() {
    return single(SeenListingRepository.class, () -> new SeenListingRepository(seenListingsPreferences(), ioDispatcher()));
  }

  SimilarListingPkStore similarListingPkStore() {
    return single(SimilarListingPkStore.class, () -> new SimilarListingPkStore(observableMapFactory(), ioDispatcher()));
  }

  SimilarListingRepository similarListingRepository() {
    return single(SimilarListingRepository.class, () -> new SimilarListingRepository(ProvideListState.provide(), listingStore(), similarListingPkStore(), ioDispatcher()));
  }

  ListingSharer listingSharer() {
    return single(ListingSharer.class, () -> new ListingSharer(context(), analytics()));
  }

  ShowOwnCollectionUseCase showOwnCollectionUseCase() {
    return single(ShowOwnCollectionUseCase.class, () -> new ShowOwnCollectionUseCase(favoritesRepository(), navigationHelper()));
  }

  ListingLikeStatusChangedUseCase listingLikeStatusChangedUseCase() {
    // Reuses the showOwnCollectionUseCase and favoritesRepository singletons rather than creating
    // its own.
    return single(ListingLikeStatusChangedUseCase.class, () -> new ListingLikeStatusChangedUseCase(favoritesRepository(), ProvideResources.provide(context()), navigationHelper(), showOwnCollectionUseCase(), analytics()));
  }

  MarkdownFormatter markdownFormatter() {
    return single(MarkdownFormatter.class, () -> new MarkdownFormatter(context()));
  }

  TranslationUtil translationUtil() {
    return single(TranslationUtil.class, () -> new TranslationUtil());
  }

  SmgListingRepository smgListingRepository() {
    return single(SmgListingRepository.class, () -> new SmgListingRepository(ProvidePhotoState.provide()));
  }

  TrackDetailScreenViewedUseCase trackDetailScreenViewedUseCase() {
    return single(TrackDetailScreenViewedUseCase.class, () -> new TrackDetailScreenViewedUseCase(analytics(), ProvideTimerSource.provide(), smgListingRepository()));
  }

  ListingLoader listingLoader() {
    return single(ListingLoader.class, () -> new ListingLoader(listingRepository(), retryUtil(), ioDispatcher()));
  }

  SearchTracker searchTracker() {
    return single(SearchTracker.class, () -> new SearchTracker(analytics(), smgListingRepository(), placeLookup(), ProvideTimerSource.provide()));
  }

  ListingPeekedRepository listingPeekedRepository() {
    return single(ListingPeekedRepository.class, () -> new ListingPeekedRepository(seenListingsPreferences(), ioDispatcher()));
  }

  PinMapper pinMapper() {
    return single(PinMapper.class, () -> new PinMapper(ProvideResources.provide(context())));
  }

  EnabledState enabledState() {
    // ApplicationThreadRepository and ThreadRepository both receive this one object.
    return single(EnabledState.class, () -> new EnabledState());
  }

  ThreadRepository threadRepository() {
    return single(ThreadRepository.class, () -> new ThreadRepository(ProvideInviteState.provide(), enabledState()));
  }

  PermissionChecker permissionChecker() {
    return single(PermissionChecker.class, () -> new PermissionChecker(context(), preferences()));
  }

  NotificationConfigRepository notificationConfigRepository() {
    return single(NotificationConfigRepository.class, () -> new NotificationConfigRepository(ProvideViewingState.provide(), ioDispatcher()));
  }

  FeedItemMapper feedItemMapper() {
    return single(FeedItemMapper.class, () -> new FeedItemMapper());
  }

  FeedFilter feedFilter() {
    return single(FeedFilter.class, () -> new FeedFilter());
  }

  PriceUnitOptions priceUnitOptions() {
    return single(PriceUnitOptions.class, () -> new PriceUnitOptions());
  }

  PrivacyPolicyRepository privacyPolicyRepository() {
    return single(PrivacyPolicyRepository.class, () -> new PrivacyPolicyRepository(preferences()));
  }

  PrivacyUpdateChecker privacyUpdateChecker() {
    return single(PrivacyUpdateChecker.class, () -> new PrivacyUpdateChecker(privacyPolicyRepository(), remoteFlags()));
  }

  SearchStateHolder searchStateHolder() {
    // SearchFiltersVM and SearchViewModel both receive this holder, so they work on the same
    // search state.
    return single(SearchStateHolder.class, () -> new SearchStateHolder(navigationHelper()));
  }

  GetSearchResultCountUseCase getSearchResultCountUseCase() {
    return single(GetSearchResultCountUseCase.class, () -> new GetSearchResultCountUseCase(pinRepository()));
  }

  SearchListMerger searchListMerger() {
    return single(SearchListMerger.class, () -> new SearchListMerger());
  }

  GoogleSignInHelper googleSignInHelper() {
    return single(GoogleSignInHelper.class, () -> new GoogleSignInHelper(context()));
  }

  SocialUtil socialUtil() {
    // socialUtil() and getHelper() both end at the one googleSignInHelper instance.
    return single(SocialUtil.class, () -> new SocialUtil(googleSignInHelper()));
  }

  GetShareableCollectionItemsUseCase getShareableCollectionItemsUseCase() {
    return single(GetShareableCollectionItemsUseCase.class, () -> new GetShareableCollectionItemsUseCase(shareableCollectionRepository(), favoritesRepository(), listingRepository(), authUserRepository()));
  }

  RuleEvaluator ruleEvaluator() {
    return single(RuleEvaluator.class, () -> new RuleEvaluator());
  }

  ListingUpdateValidator listingUpdateValidator() {
    // Takes the shared ruleEvaluator, which is created first if needed.
    return single(ListingUpdateValidator.class, () -> new ListingUpdateValidator(ruleEvaluator()));
  }

  @Override
  public social.GoogleSignInHelper getHelper() {
    return googleSignInHelper();
  }

  @Override
  public StringSource getSessionConfig() {
    return apiUrls();
  }

  @Override
  public SourceFlows getClientConfig() {
    return networkClientConfig();
  }

  @Override
  public OtpGenerator getOtpService() {
    return otpGenerator();
  }

  @Override
  public ApplicationScope getApplicationScope() {
    return applicationScope();
  }

  @Override
  public TimeProvider getNtpTimeProvider() {
    return timeProvider();
  }

  @Override
  public OtpHybridEncryptionHelper getOtpHybridEncryptionHelper() {
    return otpHybridEncryptionHelper();
  }

  @Override
  public Set<Boolean> getDisableFragmentGetContextFix() {
    // No value is bound for this option, so Hilt keeps its default behaviour.
    return Collections.emptySet();
  }

  @Override
  public void inject(BratatorApplication application) {
    // The setters run in the order shown. Objects built with new in this method are not cached, so
    // each inject call would hand over fresh ones, while the singletons stay shared.
    ApplicationFieldInjector.injectMigrations(application, new Migrations(preferences(), appState(),
        deviceRegistrationRepository(), fcmTokenFetcher(), retryUtil(), ioDispatcher()));
    ApplicationFieldInjector.injectNetworkMonitor(application, new NetworkMonitor(context(), appState(),
        defaultDispatcher()));
    // Building the installer creates every repository its rules need, so from here on most of the
    // graph exists.
    ApplicationFieldInjector.injectDataRulesBootstrap(application, dataRuleInstaller());
    ApplicationFieldInjector.injectDataRuleRegistry(application, dataRuleRegistry());
    ApplicationFieldInjector.injectAnalyticsInitializer(application, new AnalyticsInitializer(
        ProvideCalendarSource.provide(), new ConsentChecker(consentManagement()), ProvideTimerSource.provide(),
        defaultDispatcher()));
    ApplicationFieldInjector.injectFeatureFlagsInitializer(application, new RemoteConfigSetup());
    ApplicationFieldInjector.injectFeatureFlags(application, remoteFlags());
    ApplicationFieldInjector.injectClientConfig(application, networkClientConfig());
    ApplicationFieldInjector.injectAppLogger(application, deviceIdHelper());
    ApplicationFieldInjector.injectAppState(application, preferences());
    ApplicationFieldInjector.injectMaintenance(application, new Maintenance(
        seenListingRepository(), listingPeekedRepository(),
        downloadedDocumentPreferences(), context(), ioDispatcher()));
  }

  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    // The SavedStateHandleHolder is ignored; each build() returns a new ActivityRetainedC, all of
    // which draw on the same singleton map.
    return new ActivityRetainedComponentBuilder() {
      @Override
      public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
        return this;
      }

      @Override
      public ActivityRetainedComponent build() {
        return new ActivityRetainedC();
      }
    };
  }

  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    // The service passed in is ignored. ServiceC.inject() receives the service later and fills its
    // fields.
    return new ServiceComponentBuilder() {
      @Override
      public ServiceComponentBuilder service(Service service) {
        return this;
      }

      @Override
      public ServiceComponent build() {
        return new ServiceC();
      }
    };
  }

  /**
   * Lives as long as the activity's retained state; hands out activity components and the builder
   * of view-model components.
   */
  private final class ActivityRetainedC extends BaseActivity {
    /**
     * Obtained once for each ActivityRetainedC and returned on every
     * getActivityRetainedLifecycle() call.
     */
    private final ActivityRetainedLifecycle lifecycle =
        ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory
            .provideActivityRetainedLifecycle();

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // The activity passed in is ignored; each build() returns a new ActivityC.
      return new ActivityComponentBuilder() {
        @Override
        public ActivityComponentBuilder activity(Activity activity) {
          return this;
        }

        @Override
        public ActivityComponent build() {
          return new ActivityC();
        }
      };
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return lifecycle;
    }
  }

  private final class ActivityC extends AbstractMainActivityBase {
    @Override
    public void inject(MainActivity activity) {
      // AppRatingHelper, ForceUpdateHelper and AppStateLifecycleObserver are built new for each
      // inject call. All other fields get singletons shared with the application and the push
      // service.
      MainActivityFieldInjector.injectAppRatingHelper(activity, new AppRatingHelper(ProvideBaseState.provide(),
          preferences(), analytics(), appState()));
      MainActivityFieldInjector.injectForceUpdateHelper(activity, new ForceUpdateHelper(
          forceUpdateRepository(), retryUtil()));
      MainActivityFieldInjector.injectAppPreferences(activity, preferences());
      MainActivityFieldInjector.injectAppSessionMonitor(activity, new AppStateLifecycleObserver(appState()));
      MainActivityFieldInjector.injectPushNotificationHandler(activity, pushNotificationHandler());
      MainActivityFieldInjector.injectBratatorUrlsHandler(activity, getNavigator());
      MainActivityFieldInjector.injectAppState(activity, appState());
      MainActivityFieldInjector.injectNavigationHelper(activity, navigationHelper());
      MainActivityFieldInjector.injectAnalytics(activity, analytics());
      MainActivityFieldInjector.injectInfoAlertHelper(activity, infoAlertHelper());
      MainActivityFieldInjector.injectConsentManagement(activity, consentManagement());
      MainActivityFieldInjector.injectCoroutineDispatcher(activity, ioDispatcher());
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Hilt's factory uses the key set to decide which view models it handles, and the builder to
      // create one ViewModelC for each view model it makes.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(),
          getViewModelComponentBuilder());
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      Map<Class<?>, Boolean> keys = new HashMap<>();
      // The full map is built with a throwaway SavedStateHandle only to read its keys. Its
      // providers are never invoked, so no view model is created here. For example, 56 entries
      // give 56 keys, each mapped to true.
      for (Class<?> type : viewModels(new SavedStateHandle()).keySet()) {
        keys.put(type, true);
      }
      return keys;
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelComponentBuilder() {
        // Hilt sets this before build(). If it were never set, null would be captured by every
        // view model that takes a handle.
        private SavedStateHandle savedStateHandle;

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
          savedStateHandle = handle;
          return this;
        }

        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
          // The lifecycle is ignored; view models here get no lifecycle-bound dependencies.
          return this;
        }

        @Override
        public ViewModelComponent build() {
          return new ViewModelC(savedStateHandle);
        }
      };
    }
  }

  /**
   * One per view model: creates the asked-for view model with its saved state.
   */
  private final class ViewModelC extends BaseFragment {
    private final SavedStateHandle savedStateHandle;

    ViewModelC(SavedStateHandle savedStateHandle) {
      this.savedStateHandle = savedStateHandle;
    }

    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
      // Returns a new map on each call. Its lambdas capture this component's handle, and they call
      // the singleton accessors only when a provider is invoked.
      return viewModels(savedStateHandle);
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // Empty, so no view model here is created through assisted injection.
      return Collections.emptyMap();
    }
  }

  private final class ServiceC extends BasePushActivity {
    @Override
    public void inject(ch.bratator.android.pushnotifications.PushNotificationService service) {
      // Plain field assignment on the service. deviceRegistrationManager and
      // pushNotificationHandler are the same instances that SettingsVM, the activity and the
      // permission view models receive.
      service.deviceRegistrationManager = deviceRegistrationManager();
      service.pushNotificationHandler = pushNotificationHandler();
      service.appState = appState();
      service.coroutineDispatcher = ioDispatcher();
    }
  }

  /**
   * Every view model that screens ask for, each created with what it needs.
   */
  Map<Class<?>, Provider<ViewModel>> viewModels(SavedStateHandle savedStateHandle) {
    // LinkedHashMap keeps entries in insertion order. Each provider creates a new view model
    // whenever it is invoked, while its dependencies are singletons, except for inline calls such
    // as ProvideResources.provide(context()), which run again for each creation.
    Map<Class<?>, Provider<ViewModel>> map = new LinkedHashMap<>();
    map.put(brilator.steps.AddressStepViewModel.class, () -> new brilator.steps.AddressStepViewModel(myListingDraftRepository(), ioDispatcher()));
    // View models that take savedStateHandle receive the handle Hilt gave this ViewModelC; the
    // other view models never see it.
    map.put(alnenia.AlneNiaVM.class, () -> new alnenia.AlneNiaVM(savedStateHandle, scheduleRepository(), navigationHelper(), infoAlertHelper(), ioDispatcher()));
    map.put(app.navigation.AppNavigationViewModel.class, () -> new app.navigation.AppNavigationViewModel(ProvideRepository.provide(navigationHelper()), navigationHelper(), infoAlertHelper()));
    map.put(brilator.BrilaTorVM.class, () -> new brilator.BrilaTorVM(navigationHelper(), applicationScope(), exporterRepository(), phoneNumberRepository(), quotaRepository(), analytics()));
    // Receives the same draft repository as the step view models, so the screen and its steps
    // share one draft.
    map.put(brilator.BrilaTorScreenVM.class, () -> new brilator.BrilaTorScreenVM(savedStateHandle, myListingDraftRepository(), exporterRepository(), myListingRepository(), phoneNumberRepository(), hiddenForeverStore(), infoAlertHelper()));
    map.put(brilator.steps.ContactDetailsStepVM.class, () -> new brilator.steps.ContactDetailsStepVM(myListingDraftRepository(), exporterRepository(), ioDispatcher()));
    map.put(contactrequest.ContactRequestFormVM.class, () -> new contactrequest.ContactRequestFormVM(savedStateHandle, ProvideResources.provide(context()), authUserRepository(), applicationRepository(), applicationThreadRepository(), navigationHelper(), analytics(), getNavigator(), preferences()));
    map.put(brilator.steps.DescriptionStepVM.class, () -> new brilator.steps.DescriptionStepVM(myListingDraftRepository(), textContentDetector(), ioDispatcher()));
    map.put(valraren.CreateListingPromotionViewModel.class, () -> new valraren.CreateListingPromotionViewModel(navigationHelper(), analytics(), hiddenForeverStore()));
    map.put(valraren.DebtExtractPromotionViewModel.class, () -> new valraren.DebtExtractPromotionViewModel(context(), navigationHelper(), infoAlertHelper(), analytics(), hiddenForeverStore()));
    map.put(valraren.MarketingPromotionViewModel.class, () -> new valraren.MarketingPromotionViewModel(navigationHelper(), analytics(), savedStateHandle));
    map.put(app.documents.DocumentDownloaderViewModel.class, () -> new app.documents.DocumentDownloaderViewModel(fileDownloader()));
    map.put(login.forms.models.EmailCheckFormVM.class, () -> new login.forms.models.EmailCheckFormVM(authRepository()));
    map.put(login.forms.models.EmailLoginFormVM.class, () -> new login.forms.models.EmailLoginFormVM(authRepository()));
    map.put(login.forms.models.EmailOtpLoginFormVM.class, () -> new login.forms.models.EmailOtpLoginFormVM(authRepository()));
    // FenlaVioFiltersVM and FenlaVioMapVM get the same fenlaVioViewModel and placeLookup, so
    // filters and map share state.
    map.put(fenlavio.FenlaVioFiltersVM.class, () -> new fenlavio.FenlaVioFiltersVM(fenlaVioViewModel(), subscriptionRepository(), navigationHelper(), infoAlertHelper(), analytics(), placeLookup()));
    map.put(fenlavio.FenlaVioMapVM.class, () -> new fenlavio.FenlaVioMapVM(currentLocationFetcher(), navigationHelper(), fenlaVioViewModel(), placeLookup(), infoAlertHelper()));
    map.put(app.filters.FiltersViewModel.class, () -> new app.filters.FiltersViewModel(appState(), ioDispatcher()));
    map.put(forceupdate.ForceUpdateViewModel.class, () -> new forceupdate.ForceUpdateViewModel(forceUpdateRepository()));
    map.put(garbemex.GarbeMexViewModel.class, () -> new garbemex.GarbeMexViewModel(feedbackRepository(), analytics(), infoAlertHelper(), navigationHelper(), hiddenForeverStore()));
    map.put(garnovio.GarnoVioViewModel.class, () -> new garnovio.GarnoVioViewModel(appState(), analytics(), navigationHelper()));
    map.put(generalfeedback.GeneralFeedbackViewModel.class, () -> new generalfeedback.GeneralFeedbackViewModel(feedbackRepository(), analytics(), infoAlertHelper(), navigationHelper()));
    map.put(imageeditor.ImageEditorViewModel.class, () -> new imageeditor.ImageEditorViewModel(imageEditorCoordinator(), uploadRepository(), navigationHelper(), infoAlertHelper()));
    // Shares imageEditorCoordinator and uploadRepository with ImageEditorViewModel on the line
    // above, which links the images step with the editor.
    map.put(brilator.steps.ImagesStepVM.class, () -> new brilator.steps.ImagesStepVM(myListingDraftRepository(), uploadRepository(), infoAlertHelper(), imageCopier(), navigationHelper(), imageEditorCoordinator(), defaultDispatcher(), ioDispatcher()));
    map.put(app.legal.ui.LegalViewModel.class, () -> new app.legal.ui.LegalViewModel(consentManagement()));
    // Arguments are positional, so their order must match the constructor exactly. Two dispatchers
    // come last, Default before IO.
    map.put(listingdetails.ListingDetailsVM.class, () -> new listingdetails.ListingDetailsVM(savedStateHandle, seenListingRepository(), navigationHelper(), infoAlertHelper(), analytics(), fenlaVioViewModel(), getNavigator(), listingDetailRepository(), similarListingRepository(), favoritesRepository(), applicationThreadRepository(), retryUtil(), ProvideResources.provide(context()), hiddenForeverStore(), listingSharer(), showOwnCollectionUseCase(), listingLikeStatusChangedUseCase(), ProvideTimerSource.provide(), markdownFormatter(), translationUtil(), trackDetailScreenViewedUseCase(), appState(), defaultDispatcher(), ioDispatcher()));
    map.put(listingdetails.ListingShareVM.class, () -> new listingdetails.ListingShareVM(savedStateHandle, listingDetailRepository(), favoritesRepository(), listingSharer(), navigationHelper(), analytics(), showOwnCollectionUseCase(), hiddenForeverStore()));
    map.put(norrevex.ListingThumbVM.class, () -> new norrevex.ListingThumbVM(listingRepository(), listingLoader(), seenListingRepository(), favoritesRepository(), navigationHelper(), ioDispatcher()));
    map.put(search.ListingsVerticalListVM.class, () -> new search.ListingsVerticalListVM(pinRepository(), listingDetailRepository(), preferences(), navigationHelper(), analytics(), searchTracker(), fenlaVioViewModel(), retryUtil(), defaultDispatcher()));
    map.put(login.LoginViewModel.class, () -> new login.LoginViewModel(savedStateHandle, authRepository(), infoAlertHelper(), navigationHelper(), analytics(), defaultDispatcher()));
    map.put(search.MapModeVM.class, () -> new search.MapModeVM(pinRepository(), listingPeekedRepository(), preferences(), navigationHelper(), pinMapper(), retryUtil(), analytics(), infoAlertHelper(), defaultDispatcher(), ioDispatcher()));
    map.put(app.permission.NotificationPermissionVM.class, () -> new app.permission.NotificationPermissionVM(navigationHelper(), deviceRegistrationManager(), subscriptionRepository(), threadRepository(), analytics(), permissionChecker()));
    map.put(notificationsettings.NotificationSettingsScreenVM.class, () -> new notificationsettings.NotificationSettingsScreenVM(notificationConfigRepository(), infoAlertHelper(), navigationHelper(), retryUtil(), permissionChecker(), deviceRegistrationManager(), analytics()));
    map.put(notifications.NotificationsViewModel.class, () -> new notifications.NotificationsViewModel(ProvideResources.provide(context()), feedItemRepository(), listingRepository(), subscriptionRepository(), listingLoader(), navigationHelper(), feedItemMapper(), feedFilter(), infoAlertHelper(), analytics(), fenlaVioViewModel(), retryUtil(), appState(), seenListingRepository(), ioDispatcher()));
    map.put(login.forms.models.OtpLoginFormVM.class, () -> new login.forms.models.OtpLoginFormVM(authRepository()));
    map.put(brilator.steps.OverviewViewModel.class, () -> new brilator.steps.OverviewViewModel(myListingDraftRepository()));
    map.put(app.permission.PermissionVM.class, () -> new app.permission.PermissionVM(permissionChecker()));
    map.put(brilator.PhoneVerificationViewModel.class, () -> new brilator.PhoneVerificationViewModel(phoneNumberRepository(), infoAlertHelper(), ProvideResources.provide(context())));
    map.put(app.common.PlaceSearchViewModel.class, () -> new app.common.PlaceSearchViewModel(placeLookup()));
    // priceUnitOptions() is a singleton, so every PriceStepVM receives the same options object.
    map.put(brilator.steps.PriceStepVM.class, () -> new brilator.steps.PriceStepVM(myListingDraftRepository(), priceUnitOptions(), ioDispatcher()));
    map.put(app.legal.ui.PrivacyUpdateViewModel.class, () -> new app.legal.ui.PrivacyUpdateViewModel(privacyUpdateChecker(), ioDispatcher()));
    map.put(app.profile.ProfileViewModel.class, () -> new app.profile.ProfileViewModel(authUserRepository(), imageCopier(), navigationHelper(), infoAlertHelper(), analytics()));
    map.put(favorites2.ReactionsDialogViewModel.class, () -> new favorites2.ReactionsDialogViewModel(favoritesRepository(), infoAlertHelper(), analytics()));
    map.put(login.forms.models.RegisterFormModel.class, () -> new login.forms.models.RegisterFormModel(authRepository(), authUserRepository()));
    map.put(app.searchfilters.SearchFiltersVM.class, () -> new app.searchfilters.SearchFiltersVM(searchStateHolder(), getSearchResultCountUseCase(), searchListMerger(), preferences(), analytics(), navigationHelper(), placeLookup()));
    // Shares searchStateHolder with SearchFiltersVM, so filters set there apply to this search.
    map.put(search.SearchViewModel.class, () -> new search.SearchViewModel(searchStateHolder(), preferences(), navigationHelper(), feedItemRepository(), seenListingRepository(), listingLikeStatusChangedUseCase(), fenlaVioViewModel(), analytics(), appState(), placeLookup()));
    map.put(settings.SettingsVM.class, () -> new settings.SettingsVM(appState(), navigationHelper(), infoAlertHelper(), authRepository(), deviceRegistrationRepository(), fcmTokenFetcher(), socialUtil(), analytics(), ioDispatcher()));
    map.put(favorites2.ShareDialogViewModel.class, () -> new favorites2.ShareDialogViewModel(shareableCollectionRepository(), authUserRepository(), infoAlertHelper(), analytics()));
    map.put(favorites2.ShareableCollectionVM.class, () -> new favorites2.ShareableCollectionVM(savedStateHandle, shareableCollectionRepository(), favoritesRepository(), listingLoader(), authUserRepository(), infoAlertHelper(), navigationHelper(), appState(), analytics(), retryUtil(), hiddenForeverStore(), ProvideResources.provide(context()), ioDispatcher()));
    map.put(favorites2.ShareableCollectionsVM.class, () -> new favorites2.ShareableCollectionsVM(shareableCollectionRepository(), favoritesRepository(), listingLoader(), navigationHelper(), infoAlertHelper(), getShareableCollectionItemsUseCase(), ProvideResources.provide(context()), analytics(), appState(), retryUtil(), ioDispatcher()));
    map.put(subscription.create.SubscriptionCreateVM.class, () -> new subscription.create.SubscriptionCreateVM(navigationHelper(), fenlaVioViewModel(), subscriptionRepository(), infoAlertHelper(), analytics(), ioDispatcher()));
    map.put(subscriptions.SubscriptionsViewModel.class, () -> new subscriptions.SubscriptionsViewModel(subscriptionRepository(), fenlaVioViewModel(), infoAlertHelper(), analytics(), ProvideResources.provide(context()), retryUtil(), ioDispatcher()));
    map.put(favorites2.UserNamePromptDialogVM.class, () -> new favorites2.UserNamePromptDialogVM(authUserRepository(), hiddenForeverStore()));
    map.put(app.webview.WebViewVM.class, () -> new app.webview.WebViewVM(navigationHelper()));
    map.put(app.webview.WebViewViewModel.class, () -> new app.webview.WebViewViewModel());
    map.put(zaldavel.ZaldaVelScreenVM.class, () -> new zaldavel.ZaldaVelScreenVM(savedStateHandle, scheduleRepository(), listingRepository(), listingLoader(), navigationHelper(), infoAlertHelper(), analytics(), ioDispatcher()));
    // Receives both the listings repository and the draft repository, which share one
    // MyListingStore.
    map.put(app.mylistings.MyListingsViewModel.class, () -> new app.mylistings.MyListingsViewModel(appState(), analytics(), authUserRepository(), myListingRepository(), myListingDraftRepository(), navigationHelper(), infoAlertHelper(), retryUtil(), ProvideResources.provide(context()), ioDispatcher()));
    return map;
  }
}
