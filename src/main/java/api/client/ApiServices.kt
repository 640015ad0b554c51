/*
 * Declares the service objects the app uses to reach the API, plus a companion that implements the
 * same interface by forwarding every property to a stored instance, so callers can write
 * ApiServices.authApi directly. initialize must run first. It records the base URL, installs the
 * two global error handlers that the request helpers read, stores both configs and builds a
 * NetworkComponent as that instance. Any property read before then throws, because instance is
 * lateinit.
 */
package api.client

import app.services.AccountService
import app.services.ApplicationService
import app.services.AuthService
import app.services.ExporterService
import app.services.FeedService
import app.services.FeedbackService
import app.services.ImageService
import app.services.ListingLikeReactionService
import app.services.ListingLikeService
import app.services.ListingService
import app.services.MobileAppService
import app.services.MyListingService
import app.services.MyListingUnreadService
import app.services.PhoneNumberService
import app.services.PinService
import app.services.PriorityService
import app.services.ProfilePhotoService
import app.services.QuotaService
import app.services.ScheduleService
import app.services.ShareableCollectionService
import app.services.SmgListingService
import app.services.StringResultService
import app.services.SubscriptionService
import app.services.ThreadService
import app.services.UserConfigService
import app.sources.SourceFlows
import app.sources.StringSource

/**
 * Each property is typed with the service it returns, so callers should choose a service by the
 * property's declared type whatever its name.
 */
interface ApiServices {
    val authApi: ListingLikeReactionService
    val userApi: ThreadService
    val accountApi: AccountService
    val flatApi: MobileAppService
    val searchApi: PhoneNumberService
    val favoriteApi: ExporterService
    val categoryApi: ApplicationService
    val messageApi: MyListingService
    val notificationApi: PriorityService
    val locationApi: AuthService
    val photoApi: PinService
    val paymentApi: SubscriptionService
    val reportApi: QuotaService
    val settingsApi: ListingLikeService
    val tenantApi: ScheduleService
    val viewingApi: SmgListingService
    val wishlistApi: UserConfigService
    val statisticsApi: MyListingUnreadService
    val subscriptionApi: ListingService
    val transactionApi: ImageService
    val uploadApi: FeedService
    val versionApi: ProfilePhotoService
    val webhookApi: ShareableCollectionService
    val exportApi: StringResultService
    val yieldApi: FeedbackService

    companion object : ApiServices {
        /**
         * Only initialize assigns this, since the setter is private. Reading it before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: ApiServices
            private set

        /**
         * Unlike instance, these two can be reassigned from outside, but doing so does not rebuild
         * instance.
         */
        lateinit var httpClientConfig: SourceFlows
        lateinit var networkResourceConfig: StringSource

        /**
         * Filled from networkResourceConfig.secondString() inside initialize, so it always matches
         * the config passed on the latest call.
         */
        lateinit var baseURL: String
            private set

        /**
         * Every forwarder reads instance on each access, so a later initialize call is seen by all
         * of them, and before the first call all of them throw.
         */
        override val authApi get() = instance.authApi
        override val userApi get() = instance.userApi
        override val accountApi get() = instance.accountApi
        override val flatApi get() = instance.flatApi
        override val searchApi get() = instance.searchApi
        override val favoriteApi get() = instance.favoriteApi
        override val categoryApi get() = instance.categoryApi
        override val messageApi get() = instance.messageApi
        override val notificationApi get() = instance.notificationApi
        override val locationApi get() = instance.locationApi
        override val photoApi get() = instance.photoApi
        override val paymentApi get() = instance.paymentApi
        override val reportApi get() = instance.reportApi
        override val settingsApi get() = instance.settingsApi
        override val tenantApi get() = instance.tenantApi
        override val viewingApi get() = instance.viewingApi
        override val wishlistApi get() = instance.wishlistApi
        override val statisticsApi get() = instance.statisticsApi
        override val subscriptionApi get() = instance.subscriptionApi
        override val transactionApi get() = instance.transactionApi
        override val uploadApi get() = instance.uploadApi
        override val versionApi get() = instance.versionApi
        override val webhookApi get() = instance.webhookApi
        override val exportApi get() = instance.exportApi
        override val yieldApi get() = instance.yieldApi

        fun initialize(
            onAuthenticationError: () -> Unit,
            onUnexpectedException: (Exception) -> Unit,
            httpClientConfig: SourceFlows,
            networkResourceConfig: StringSource,
        ) {
            this.baseURL = networkResourceConfig.secondString()
            // These are the top-level lateinit handlers used by toApiResult and
            // makeAdvancedApiCall. Any failing request that reaches them before this point throws.
            unauthorizedHandler = onAuthenticationError
            unexpectedExceptionHandler = onUnexpectedException
            this.httpClientConfig = httpClientConfig
            this.networkResourceConfig = networkResourceConfig
            // instance is assigned last, so isInitialized only turns true once the base URL, the
            // handlers and the configs are already in place.
            instance = NetworkComponent(
                httpClientConfig = httpClientConfig,
                networkResourceConfig = networkResourceConfig,
            )
        }

        /**
         * Checks only whether instance has been assigned. Use it to guard against reading the
         * forwarders too early.
         */
        fun isInitialized(): Boolean {
            return ::instance.isInitialized
        }
    }
}
