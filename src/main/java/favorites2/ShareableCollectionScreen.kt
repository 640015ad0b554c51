/*
 * Splits the collection screen into two parts. A stateful entry point collects the view model's
 * flows and holds dialog state. A stateless ListRefreshState extension lays out the top bar and
 * hands listings and callbacks to ShareableCollectionV. A load error replaces the whole screen
 * with a retry screen. Local state decides which dialog is open: the share dialog, which can start
 * open from openShareOptions, or the reactions dialog for one like pk. The top bar shows the
 * button from the toolbar state, plus a browser icon whenever the view model has a share link.
 */
package favorites2

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.lifecycleAwareViewModel
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.navbar.NavBarIcon
import app.navbar.NavBarWithOptions
import app.ui.components.ListRefreshState
import app.ui.components.NoInternetErrorScreen
import app.ui.components.Screen
import app.ui.components.appSnackbarHost
import ch.bratator.android.R
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.ListingLike
import ch.bratator.android.model.ReactionType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import sharing.ToolbarState

/**
 * One collection: its liked listings with reactions, the owner's share button or the follower's
 * unfollow button, everyone's reactions to a listing, and the link opened in the browser.
 */
@Composable
fun ShareableCollectionScreen(viewModel: ShareableCollectionVM = lifecycleAwareViewModel()) {
    val listings by viewModel.listings.collectAsStateWithLifecycle()
    val toolbarState by viewModel.toolbarState.collectAsStateWithLifecycle()
    val isOwner by viewModel.isOwnCollection.collectAsStateWithLifecycle()
    val showLoadError by viewModel.showLoadError.collectAsStateWithLifecycle()
    val showReactionPromo by viewModel.showReactionPromo.collectAsStateWithLifecycle()
    // Seeded once from openShareOptions, so the share dialog can open right on entry. remember
    // keeps this first value, so later changes of that property are not picked up.
    var sharing by remember { mutableStateOf(viewModel.openShareOptions) }
    // The pk of the like whose reactions dialog is open, or null when none is open.
    var reactionsLikePk by remember { mutableStateOf<Int?>(null) }
    val uriHandler = LocalUriHandler.current

    // Returning early skips the screen and both dialogs until showLoadError turns false again.
    if (showLoadError) {
        NoInternetErrorScreen(onRetryButtonClicked = viewModel::onRetryClicked)
        return
    }

    Screen(viewModel) {
        ShareableCollectionScreen(
            listings = listings,
            hasShareableCollection = toolbarState != null,
            toolbarState = toolbarState,
            isOwner = isOwner,
            snackbarHostState = viewModel.snackbarHostState,
            showPromotion = showReactionPromo,
            scrollToListing = viewModel.scrollPosition,
            shareUri = viewModel.shareUri,
            onShareClick = { sharing = true },
            // The view model sends the unfollow request back to the list under this name.
            onUnfollowClick = viewModel::onShareButtonClicked,
            onOpenInBrowserClick = { uri ->
                viewModel.onOpenInBrowserClicked()
                uriHandler.openUri(uri.toString())
            },
            onStatusChanged = { listingPk, newStatus, oldStatus ->
                viewModel.onListingLikeStatusChanged(listingPk, oldStatus, newStatus)
            },
            onListingClick = viewModel::openListing,
            onReactionPicked = viewModel::onReactionClicked,
            onReactionsClick = { reactionsLikePk = it },
            onPromotionClose = viewModel::dismissReactionPromo,
        )
    }

    // Each dialog's close callback resets the state that opened it, which removes the dialog from
    // composition.
    if (sharing) {
        ShareDialogV(viewModel.shareableCollectionPk) { sharing = false }
    }
    // A pk opens the reactions dialog for that like; setting it back to null hides it.
    reactionsLikePk?.let { likePk ->
        ReactionsDialogV(likePk) { reactionsLikePk = null }
    }
}

/**
 * The collection's screen for the given state: the top bar with the owner's name and its button,
 * and the listings. The reactions promotion is shown to followers only.
 */
@Composable
fun ListRefreshState.ShareableCollectionScreen(
    listings: List<ListingLike>?,
    hasShareableCollection: Boolean,
    toolbarState: ToolbarState?,
    isOwner: Boolean,
    snackbarHostState: SnackbarHostState = remember { SnackbarHostState() },
    showPromotion: Boolean = false,
    scrollToListing: Flow<Int> = emptyFlow(),
    shareUri: Uri? = null,
    onShareClick: () -> Unit = {},
    onUnfollowClick: () -> Unit = {},
    onOpenInBrowserClick: (Uri) -> Unit = {},
    onStatusChanged: (Int, LikeStatus?, LikeStatus?) -> Unit = { _, _, _ -> },
    onListingClick: (Int, Int) -> Unit = { _, _ -> },
    onReactionPicked: (Int, ReactionType) -> Unit = { _, _ -> },
    onReactionsClick: (Int) -> Unit = {},
    onPromotionClose: () -> Unit = {},
) {
    // The caller's host state is wrapped into the scaffold state, so snackbars posted to the view
    // model's host show here. The default remembers a private host instead.
    Scaffold(
        modifier = Modifier.statusBarsIgnoringVisibilityPadding(),
        scaffoldState = rememberScaffoldState(snackbarHostState = snackbarHostState),
        topBar = {
            NavBarWithOptions(
                title = toolbarState?.ownerName ?: stringResource(R.string.favorites2_shared_collection_name),
                leading = ShareableCollectionScreenPreviews.lambda1,
                trailing = {
                    when (toolbarState?.button) {
                        // SHARE shows a share icon that only opens the local share dialog through
                        // onShareClick.
                        ToolbarState.ToolbarButton.SHARE -> NavBarIcon(
                            icon = rememberVectorPainter(Icons.Filled.Share),
                            onClick = onShareClick,
                        )
                        // UNFOLLOW shows a cancel icon wired to onUnfollowClick.
                        ToolbarState.ToolbarButton.UNFOLLOW -> NavBarIcon(
                            icon = rememberVectorPainter(Icons.Filled.Cancel),
                            onClick = onUnfollowClick,
                        )
                        // With no toolbar state, or no button in it, only the browser icon can
                        // appear.
                        null -> Unit
                    }
                    shareUri?.let { uri ->
                        NavBarIcon(
                            icon = rememberVectorPainter(Icons.Filled.OpenInNew),
                            onClick = { onOpenInBrowserClick(uri) },
                        )
                    }
                },
            )
        },
        snackbarHost = appSnackbarHost(),
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // showPromotion is masked by !isOwner here, so owners never see the promotion whatever
            // the view model says. onListingClick and onReactionsClick are passed on under
            // ShareableCollectionV's parameter names.
            ShareableCollectionV(
                listings = listings,
                hasShareableCollection = hasShareableCollection,
                showPromotion = showPromotion && !isOwner,
                scrollToListing = scrollToListing,
                onStatusChanged = onStatusChanged,
                onIndexPair = onListingClick,
                onReactionPicked = onReactionPicked,
                onIndexSelected = onReactionsClick,
                onPromotionClose = onPromotionClose,
            )
        }
    }
}
