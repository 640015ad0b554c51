package favorites2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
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
import app.navbar.NavBackButton
import app.navbar.NavBarIcon
import app.navbar.NavBarWithOptions
import app.ui.components.NoInternetErrorScreen
import app.ui.components.Screen
import app.ui.components.appSnackbarHost
import ch.bratator.android.R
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
    var sharing by remember { mutableStateOf(viewModel.openShareOptions) }
    var reactionsLikePk by remember { mutableStateOf<Int?>(null) }
    val uriHandler = LocalUriHandler.current

    if (showLoadError) {
        NoInternetErrorScreen(onRetryButtonClicked = viewModel::onRetryClicked)
        return
    }

    Scaffold(
        modifier = Modifier.statusBarsIgnoringVisibilityPadding(),
        scaffoldState = rememberScaffoldState(snackbarHostState = viewModel.snackbarHostState),
        topBar = {
            NavBarWithOptions(
                title = toolbarState?.ownerName ?: stringResource(R.string.favorites2_shared_collection_name),
                leading = { NavBackButton() },
                trailing = {
                    when (toolbarState?.button) {
                        ToolbarState.ToolbarButton.SHARE -> NavBarIcon(
                            icon = rememberVectorPainter(Icons.Filled.Share),
                            onClick = { sharing = true },
                        )
                        // The view model sends the unfollow request back to the list under this name.
                        ToolbarState.ToolbarButton.UNFOLLOW -> NavBarIcon(
                            icon = rememberVectorPainter(Icons.Filled.Cancel),
                            onClick = viewModel::onShareButtonClicked,
                        )
                        null -> Unit
                    }
                    viewModel.shareUri?.let { uri ->
                        NavBarIcon(
                            icon = rememberVectorPainter(Icons.Filled.OpenInNew),
                            onClick = {
                                viewModel.onOpenInBrowserClicked()
                                uriHandler.openUri(uri.toString())
                            },
                        )
                    }
                },
            )
        },
        snackbarHost = appSnackbarHost(),
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            Screen(viewModel) {
                ShareableCollectionV(
                    listings = listings,
                    isLoading = toolbarState != null,
                    showPromotion = showReactionPromo && !isOwner,
                    scrollToListing = viewModel.scrollPosition,
                    onStatusChanged = { listingPk, newStatus, oldStatus ->
                        viewModel.onListingLikeStatusChanged(listingPk, oldStatus, newStatus)
                    },
                    onIndexPair = viewModel::openListing,
                    onReactionPicked = viewModel::onReactionClicked,
                    onIndexSelected = { reactionsLikePk = it },
                    onPromotionClose = viewModel::dismissReactionPromo,
                )
            }
        }
    }

    if (sharing) {
        ShareDialogV(viewModel.shareableCollectionPk) { sharing = false }
    }
    reactionsLikePk?.let { likePk ->
        ReactionsDialogV(likePk) { reactionsLikePk = null }
    }
}
