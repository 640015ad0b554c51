/*
 * Builds the API service objects that the rest of the app reads through ApiServices, from the two
 * config sources passed to the constructor. Each service object is created on the first read of
 * its property and then reused for every later read. Every service except notificationApi is built
 * on one shared default client. Creating a NetworkComponent builds no client or service, so the
 * first property read bears the cost of building the client and the service. No call order is
 * needed, because each lazy value builds what it depends on when it is first read.
 */
package api.client

import app.network.ClientFactory
import app.services.AccountService
import app.services.AccountServiceImpl
import app.services.ApplicationService
import app.services.ApplicationServiceImpl
import app.services.AuthService
import app.services.AuthServiceImpl
import app.services.ExporterService
import app.services.ExporterServiceImpl
import app.services.FeedService
import app.services.FeedItemServiceImpl
import app.services.FeedbackService
import app.services.FeedbackServiceImpl
import app.services.ImageService
import app.services.ListingLikeReactionService
import app.services.ListingLikeReactionServiceImpl
import app.services.ListingLikeService
import app.services.ListingLikeServiceImpl
import app.services.ListingService
import app.services.MobileAppService
import app.services.MobileAppServiceImpl
import app.services.MyListingService
import app.services.MyListingServiceImpl
import app.services.MyListingUnreadService
import app.services.StringResultService
import app.services.OAuthServiceImpl
import app.services.PhoneNumberService
import app.services.PhoneNumberServiceImpl
import app.services.PinService
import app.services.PinServiceImpl
import app.services.PriorityService
import app.services.PriorityServiceImpl
import app.services.ProfilePhotoService
import app.services.ProfilePhotoServiceImpl
import app.services.PublicListingServiceImpl
import app.services.QuotaService
import app.services.QuotaServiceImpl
import app.services.ScheduleService
import app.services.ScheduleServiceImpl
import app.services.ShareableCollectionService
import app.services.ShareableCollectionServiceImpl
import app.services.SmgListingService
import app.services.SmgListingServiceImpl
import app.services.SubscriptionService
import app.services.SubscriptionServiceImpl
import app.services.ThreadService
import app.services.ThreadServiceImpl
import app.services.UnreadStateServiceImpl
import app.services.UploadServiceImpl
import app.services.UserConfigService
import app.services.UserConfigServiceImpl
import app.sources.SourceFlows
import app.sources.StringSource

/**
 * Both config sources are kept only so the lazy clients can pass them to ClientFactory,
 * networkResourceConfig first and httpClientConfig second.
 */
internal class NetworkComponent(private val httpClientConfig: SourceFlows, private val networkResourceConfig: StringSource) :
    ApiServices {

    /**
     * Shared by every service except notificationApi, so all of them use one default client instance
     * once it exists.
     */
    private val remoteClient by lazy { ClientFactory.createDefaultClient(networkResourceConfig, httpClientConfig) }
    /**
     * Only PriorityServiceImpl uses this client; it is created separately and only if notificationApi
     * is read.
     */
    private val localClient by lazy { ClientFactory.createPriorityClient(networkResourceConfig, httpClientConfig) }

    /**
     * These holders are plain Lazy values, assigned with "=" rather than "by", so the overriding
     * properties below can delegate to them. The lazy default mode is synchronized, so concurrent
     * first reads still construct a single instance. Field names do not follow the implementation
     * types, so go by the constructor each holder calls.
     */
    private val authService = lazy { AccountServiceImpl(remoteClient) }
    private val cacheService = lazy { ApplicationServiceImpl(remoteClient) }
    private val sessionService = lazy { AuthServiceImpl(remoteClient) }
    private val userService = lazy { OAuthServiceImpl(remoteClient) }
    private val fileService = lazy { ExporterServiceImpl(remoteClient) }
    private val paymentService = lazy { FeedbackServiceImpl(remoteClient) }
    private val analyticsService = lazy { FeedItemServiceImpl(remoteClient) }
    private val notificationService = lazy { ListingLikeServiceImpl(remoteClient) }
    private val profileService = lazy { ListingLikeReactionServiceImpl(remoteClient) }
    private val searchService = lazy { MobileAppServiceImpl(remoteClient) }
    private val settingsService = lazy { MyListingServiceImpl(remoteClient) }
    private val feedService = lazy { PhoneNumberServiceImpl(remoteClient) }
    private val messageService = lazy { PinServiceImpl(remoteClient) }
    private val storageService = lazy { ProfilePhotoServiceImpl(remoteClient) }
    /**
     * PublicListingServiceImpl is built here on the default client like the others, and it backs
     * subscriptionApi below.
     */
    private val syncService = lazy { PublicListingServiceImpl(remoteClient) }
    private val uploadService = lazy { QuotaServiceImpl(remoteClient) }
    private val downloadService = lazy { ScheduleServiceImpl(remoteClient) }
    private val contentService = lazy { ShareableCollectionServiceImpl(remoteClient) }
    private val mediaService = lazy { SmgListingServiceImpl(remoteClient) }
    private val locationService = lazy { SubscriptionServiceImpl(remoteClient) }
    private val reportService = lazy { UnreadStateServiceImpl(remoteClient) }
    private val supportService = lazy { UploadServiceImpl(remoteClient) }
    private val adService = lazy { UserConfigServiceImpl(remoteClient) }
    private val rankingService = lazy { ThreadServiceImpl(remoteClient) }
    /**
     * This is the only holder that reads localClient, so it is what triggers creation of the
     * priority client.
     */
    private val configService = lazy { PriorityServiceImpl(localClient) }

    /**
     * Each read goes through Lazy.getValue. The first read constructs the Impl, and also
     * remoteClient if no earlier read has built it, and later reads return that same object. Each
     * Impl must be a subtype of the declared interface for the delegation to compile, because Lazy
     * is covariant in its value type.
     */
    override val accountApi: AccountService by authService
    override val categoryApi: ApplicationService by cacheService
    override val locationApi: AuthService by sessionService
    /**
     * exportApi is backed by OAuthServiceImpl and exposed only as StringResultService.
     */
    override val exportApi: StringResultService by userService
    override val favoriteApi: ExporterService by fileService
    override val yieldApi: FeedbackService by paymentService
    /**
     * The uploadApi property is typed FeedService while its implementation is
     * FeedItemServiceImpl.
     */
    override val uploadApi: FeedService by analyticsService
    override val settingsApi: ListingLikeService by notificationService
    override val authApi: ListingLikeReactionService by profileService
    override val flatApi: MobileAppService by searchService
    override val messageApi: MyListingService by settingsService
    override val searchApi: PhoneNumberService by feedService
    override val photoApi: PinService by messageService
    override val versionApi: ProfilePhotoService by storageService
    /**
     * subscriptionApi is typed ListingService; ListingService has no implementation of its own
     * here.
     */
    override val subscriptionApi: ListingService by syncService
    /**
     * Swapping an implementation means editing the holder above, and the property type here must
     * remain a supertype of the new Impl.
     */
    override val reportApi: QuotaService by uploadService
    override val tenantApi: ScheduleService by downloadService
    override val webhookApi: ShareableCollectionService by contentService
    override val viewingApi: SmgListingService by mediaService
    override val paymentApi: SubscriptionService by locationService
    /**
     * statisticsApi is exposed as MyListingUnreadService and transactionApi below as ImageService, so
     * callers see those interfaces rather than the Impl names.
     */
    override val statisticsApi: MyListingUnreadService by reportService
    override val transactionApi: ImageService by supportService
    override val wishlistApi: UserConfigService by adService
    override val userApi: ThreadService by rankingService
    /**
     * Reading notificationApi for the first time builds PriorityServiceImpl and the separate
     * priority client, but never the default client.
     */
    override val notificationApi: PriorityService by configService
}
