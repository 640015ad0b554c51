/*
 * Exposes the API service objects held by ApiServices, one function each. Every function reads a
 * fixed ApiServices property and returns it typed as a service interface. Nothing is built or
 * cached here: each call reads the property again, so callers get whatever ApiServices returns for
 * it at that moment. The object carries no Hilt or Dagger annotations, so these functions are
 * reached only by direct calls.
 */
package app.di

import api.client.ApiServices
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

object ApiServiceModule {

    /**
     * Choose a function by its return type. The function names do not match their service
     * interfaces, and the compiler checks only the type.
     */
    fun provideAuthApi(): AccountService = ApiServices.accountApi

    fun provideUserApi(): ApplicationService = ApiServices.categoryApi

    fun provideListingApi(): AuthService = ApiServices.locationApi

    fun provideFavoriteApi(): ExporterService = ApiServices.favoriteApi

    fun provideSearchApi(): FeedService = ApiServices.uploadApi

    fun provideProfileApi(): FeedbackService = ApiServices.yieldApi

    fun provideNotificationApi(): ListingLikeReactionService = ApiServices.authApi

    fun provideMessageApi(): ListingLikeService = ApiServices.settingsApi

    fun provideViewingApi(): MobileAppService = ApiServices.flatApi

    fun provideApplicationApi(): MyListingService = ApiServices.messageApi

    /**
     * StringResultService is the interface that AnalyticsModule.provideOAuthRepository takes as
     * its oAuthService argument, so this function's result can be passed there.
     */
    fun provideDocumentApi(): StringResultService = ApiServices.exportApi

    fun provideInviteApi(): PhoneNumberService = ApiServices.searchApi

    fun provideSettingsApi(): PinService = ApiServices.photoApi

    fun provideLocaleApi(): PriorityService = ApiServices.notificationApi

    fun provideBillingApi(): ProfilePhotoService = ApiServices.versionApi

    fun provideMediaApi(): ListingService = ApiServices.subscriptionApi

    fun provideSupportApi(): QuotaService = ApiServices.reportApi

    fun provideReportApi(): ScheduleService = ApiServices.tenantApi

    fun provideFeedApi(): ShareableCollectionService = ApiServices.webhookApi

    fun provideMapApi(): SmgListingService = ApiServices.viewingApi

    fun provideCalendarApi(): SubscriptionService = ApiServices.paymentApi

    fun provideContactApi(): ThreadService = ApiServices.userApi

    fun provideTagApi(): MyListingUnreadService = ApiServices.statisticsApi

    fun provideSyncApi(): ImageService = ApiServices.transactionApi

    /**
     * To add a service, give ApiServices a property and add one function here that returns that
     * property with the service interface as its return type.
     */
    fun provideCacheApi(): UserConfigService = ApiServices.wishlistApi
}
