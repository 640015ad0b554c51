/*
 * Backs the screen that lists the signed-in user's listings and drafts. onActivate fetches the
 * user's listings into listingsState, retrying and tracking progress, and copies each emission of
 * the repository's listing stream into the same state. listings combines that state with drafts,
 * click counts and unread chat counts into the wrappers the UI shows. loadingFlow drives the
 * refresh indicator and showNoInternet drives the offline screen. Click handlers record an
 * analytics event, then navigate, open a URL, delete a draft or change a listing's status with a
 * snackbar.
 */
package app.mylistings

import android.content.res.Resources

import androidx.compose.material.SnackbarHostState
import androidx.lifecycle.viewModelScope

import app.common.LifeCycleAwareViewModel

import app.core.InfoAlertHelper
import app.core.NavigationHelper
import app.core.RetryUtil
import app.core.retryWithLimits
import app.core.urls

import app.coroutines.emitOpenUrl
import app.coroutines.fetchAuthUser
import app.coroutines.mapState
import app.coroutines.showError

import app.navigation.ListingDetailsDestination
import app.navigation.BrilaTorRoute
import app.navigation.ZaldaVelDestination

import app.repository.AuthUserRepository
import app.repository.MyListingDraftRepository
import app.repository.MyListingRepository
import app.repository.isIoCause

import app.resource.Resource as LoadState
import app.resource.runWithProgress as loadWith
import app.resource.mutableResourceFlow as newLoadStateFlow
import app.resource.setData

import app.ui.components.PullToRefreshController

import analytics.events.Analytics
import analytics.events.MyListingsEvents

import ch.bratator.android.AppState
import ch.bratator.android.R
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.BrilaTorType
import ch.bratator.android.model.MyListing
import ch.bratator.android.model.MyListingStatus

import mylisting.MyListingWrapper

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class MyListingsViewModel(
  private val appState: AppState,
  private val analytics: Analytics,
  private val authUserRepository: AuthUserRepository,
  private val myListingRepository: MyListingRepository,
  private val myListingDraftRepository: MyListingDraftRepository,
  private val navigationHelper: NavigationHelper,
  private val infoAlertHelper: InfoAlertHelper,
  private val retryUtil: RetryUtil,
  private val resources: Resources,
  private val defaultDispatcher: CoroutineDispatcher
) : LifeCycleAwareViewModel(), PullToRefreshController {

  /**
   * Holds the running fetch so a new load can cancel it; only replaceLoadJob writes it.
   */
  private var loadJob: Job? = null
  val snackbarHostState = SnackbarHostState()

  /**
   * Written both by the fetch in loadMyListings and by the repository stream collected in
   * onActivate. It is declared before loadingFlow and listings because Kotlin initializes
   * properties in order and both read it during construction.
   */
  private val listingsState: MutableStateFlow<LoadState<List<MyListing>>> = newLoadStateFlow()

  override fun onPullToRefresh() {
    loadMyListings(showErrors = true)
  }

  /**
   * showErrors only decides whether other failures raise an alert. An I/O failure while no
   * listings are loaded turns on the offline screen instead, whatever showErrors is. An I/O
   * failure while listings are already shown raises the alert only when showErrors is true.
   * Exceptions other than RepositoryException are not caught here.
   */
  private fun loadMyListings(showErrors: Boolean) {
    // coroutineScope is nullable here; when it is null nothing is launched, but replaceLoadJob
    // still cancels the previous load.
    replaceLoadJob(
      coroutineScope?.launch {
        try {
          val authUser = authUserRepository.fetchAuthUser()
          listingsState.loadWith {
            retryUtil.retryWithLimits("fetch my listing") {
              myListingRepository.fetch(authUser.pk)
            }
          }
        } catch (e: RepositoryException) {
          when {
            // when takes the first matching branch, so this case never also shows an alert.
            e.isIoCause() && listingsState.value.data == null -> noInternetState.value = true
            showErrors -> infoAlertHelper.showError(e.error)
          }
        }
      })
  }

  /**
   * Cancelling first keeps at most one fetch running, so a pull-to-refresh during a load restarts
   * it instead of racing two writes into listingsState.
   */
  private fun replaceLoadJob(newJob: Job?) {
    loadJob?.cancel()
    loadJob = newJob
  }

  private val loadingFlow: StateFlow<Boolean> = listingsState.mapState { it.isLoading }

  /**
   * The pull-to-refresh indicator shows exactly while listingsState reports loading.
   */
  override fun visibleFlow(): StateFlow<Boolean> = loadingFlow

  // Every listing comes in one fetch, so there is no further page to load.
  override fun onScrolledCloseToBottom() {}

  // Set when loading failed for lack of a connection and no listings are cached yet
  private val noInternetState = MutableStateFlow(false)

  private val noInternetFlow = noInternetState.asStateFlow()

  val showNoInternet: StateFlow<Boolean> get() = noInternetFlow

  /**
   * Stays null until listingsState has data, so drafts are not shown before listings first load.
   * Unread counts fall back to 0 when a listing has no entry, while clickCount stays null.
   * Listings are sorted by status in the enum's declaration order, ties keeping fetch order, and
   * drafts go in front: two drafts and three listings give five wrappers, the two drafts first.
   */
  val listings: StateFlow<List<MyListingWrapper>?> = combine(
    listingsState,
    myListingDraftRepository.getDrafts(),
    myListingRepository.getClickCountsFlow(),
    myListingRepository.getUnreadStates()
  ) { listingResult, drafts, clickCounts, unreadMap ->
    listingResult.data?.map { myListing ->
      MyListingWrapper(
        myListing = myListing,
        clickCount = clickCounts[myListing.pk],
        unreadCount = unreadMap[myListing.pk]?.unreadUserChats ?: 0,
        assistantUnreadCount = unreadMap[myListing.pk]?.unreadAssistantChats ?: 0
      )
    }?.sortedBy { wrapper -> wrapper.myListing?.status }?.let { listings ->
      drafts.map { draft -> MyListingWrapper(myListingDraft = draft) } + listings
    }
  }.stateIn(
    viewModelScope + defaultDispatcher,
    SharingStarted.WhileSubscribed(),
    null
  )

  fun onPublishClicked(listingId: Int) {
    analytics.track(MyListingsEvents.MyListingsActivatedEvent)
    setListingStatus(listingId, MyListingStatus.PUBLISHED)
  }

  fun onCopyClicked(listingId: Int) {
    analytics.track(MyListingsEvents.MyListingsCopyStartedEvent)
    navigationHelper.navigate(BrilaTorRoute(BrilaTorType.CopyListing(listingId)))
  }

  fun onCreateListingButtonClicked() {
    analytics.track(MyListingsEvents.MyListingsCreateStartedEvent)
    navigationHelper.navigate(BrilaTorRoute(BrilaTorType.CreateListing()))
  }

  fun onDeleteClicked(listingId: Int) {
    analytics.track(MyListingsEvents.MyListingsDeleteStartedEvent)
    // Nothing is deleted here; the handler only opens the removal URL.
    navigationHelper.emitOpenUrl(urls.removeListingUrl(listingId))
  }

  fun onEditClicked(listingId: Int) {
    analytics.track(MyListingsEvents.MyListingsEditStartedEvent)
    navigationHelper.navigate(BrilaTorRoute(BrilaTorType.EditListing(listingId)))
  }

  fun onDetailsClicked(listingId: Int) {
    analytics.track(MyListingsEvents.MyListingsOpenEvent)
    navigationHelper.emitOpenUrl(urls.threadUrl(listingId))
  }

  fun onDraftEditClicked(draftId: String) {
    analytics.track(MyListingsEvents.MyListingsEditDraftEvent)
    navigationHelper.navigate(BrilaTorRoute(BrilaTorType.EditDraft(draftId)))
  }

  /**
   * The draft is removed before the snackbar appears. showSnackbar suspends until the snackbar is
   * dismissed, so this coroutine lives that long.
   */
  fun onListingDraftDeleteClicked(draftId: String) {
    viewModelScope.launch {
      analytics.track(MyListingsEvents.MyListingsDeleteDraftEvent)
      myListingDraftRepository.removeDraft(draftId)
      val status = resources.getString(R.string.draft_deleted_message)
      snackbarHostState.showSnackbar(status)
    }
  }

  fun onChatsClicked(listingId: Int) {
    analytics.track(MyListingsEvents.MyListingsMarketingStartedEvent)
    navigationHelper.emitOpenUrl(urls.marketingUrl(listingId))
  }

  /**
   * Clearing the flag first hides the offline screen. loadMyListings then starts its own job, and
   * the flag is set again if the retry fails with an I/O error while no listings are loaded.
   */
  fun onNoInternetRetryButtonClicked() {
    coroutineScope?.launch {
      noInternetState.value = false
      loadMyListings(showErrors = true)
    }
  }

  /**
   * Only PUBLISHED and DISABLED get a confirmation snackbar; NEW and REMOVED return once the
   * status is set. The when is an expression over the enum, so a new status value will not compile
   * until it gets a branch. A RepositoryException from setStatus shows an alert and skips the
   * snackbar.
   */
  private fun setListingStatus(
    listingId: Int,
    status: MyListingStatus
  ) {
    viewModelScope.launch {
      try {
        myListingRepository.setStatus(listingId, status)
        val message = when (status) {
          MyListingStatus.PUBLISHED ->
            resources.getString(R.string.listing_published_message)
          MyListingStatus.DISABLED ->
            resources.getString(R.string.listing_disabled_message)
          MyListingStatus.NEW, MyListingStatus.REMOVED -> return@launch
        }
        // Dismissing the current snackbar lets the new message appear at once, since showSnackbar
        // otherwise waits for the one on screen.
        snackbarHostState.currentSnackbarData?.dismiss()
        snackbarHostState.showSnackbar(message, null)
      } catch (e: RepositoryException) {
        infoAlertHelper.showError(e.error)
      }
    }
  }

  fun onDisableClicked(listingId: Int) {
    analytics.track(MyListingsEvents.MyListingsPausedEvent)
    setListingStatus(listingId, MyListingStatus.DISABLED)
  }

  fun onPreviewClicked(listingId: Int) {
    analytics.track(MyListingsEvents.MyListingsPreviewEvent)
    navigationHelper.navigate(ListingDetailsDestination(listingPk = listingId, previewMode = true))
  }

  fun onEditViewingClicked(listingId: Int) {
    analytics.track(MyListingsEvents.MyListingsEditViewingStartedEvent)
    navigationHelper.navigate(ZaldaVelDestination(listingId))
  }

  /**
   * The coroutineScope block suspends until the collection below ends, so onActivate returns only
   * when that stream completes or the caller is cancelled. The first fetch is skipped while the
   * offline screen is showing, which leaves reloading to the retry button. It runs with showErrors
   * false, so a failure that is not an offline case shows no alert.
   */
  override suspend fun onActivate() {
    coroutineScope {
      if (appState.isLoggedIn() && !noInternetState.value) {
        loadMyListings(false)
      }
      launch(defaultDispatcher) {
        // Keeps listingsState in step with the repository's listings, so changes made after the
        // fetch reach the combined list without a reload.
        myListingRepository.getListings().collect { it ->
          listingsState.setData(it.data)
        }
      }
    }
  }
}
