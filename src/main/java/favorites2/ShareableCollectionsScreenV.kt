/*
 * Chooses what the shareable-collections screen shows from three view-model state flows: a login
 * prompt, a no-internet screen, or the collection list inside a scaffold. The flows are collected
 * with collectAsStateWithLifecycle, so the UI follows them only while the lifecycle is at least
 * STARTED. List clicks call view-model methods directly, except share. A share click is kept
 * locally as the selected collection id, and that id drives a share dialog composed beside the
 * list.
 */
package favorites2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.lifecycleAwareViewModel
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.navbar.NavBarWithOptions
import app.ui.components.NoInternetErrorScreen
import app.ui.components.Screen
import app.ui.components.appSnackbarHost
import ch.bratator.android.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * refresh defaults to an empty flow, so unless a caller supplies one, the list never receives a
 * scroll-to-top trigger.
 */
@Composable
fun ShareableCollectionsScreenV(
    viewModel: ShareableCollectionsVM = lifecycleAwareViewModel(),
    refresh: Flow<Unit> = emptyFlow(),
) {
    val loggedIn by viewModel.loggedInFlow.collectAsStateWithLifecycle()
    val shareableCollections by viewModel.shareableCollections
        .collectAsStateWithLifecycle()
    val noInternet by viewModel.noInternet.collectAsStateWithLifecycle()
    // The id is held with remember, so it lives only as long as this composition and null means no
    // dialog is shown.
    var selectedCollectionIdForSharing by remember { mutableStateOf<Int?>(null) }

    when {
        !loggedIn -> ShareableCollectionsLoginPrompt(onButtonClick = viewModel::onLoginButtonClicked)

        noInternet -> NoInternetErrorScreen(onRetryButtonClicked = viewModel::onNoInternetRetryButtonClicked)

        else -> {
            // The scaffold uses the view model's snackbar host state, so snackbars posted there
            // appear on this screen.
            val scaffoldState = rememberScaffoldState(snackbarHostState = viewModel.dialogState)

            Scaffold(
                modifier = Modifier.statusBarsIgnoringVisibilityPadding(),
                scaffoldState = scaffoldState,
                topBar = { NavBarWithOptions(title = stringResource(id = R.string.favorites_shareableCollections_listingPage_title)) },
                snackbarHost = appSnackbarHost(),
            ) { padding ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Screen(viewModel) {
                        shareableCollections(
                            collections = shareableCollections,
                            scrollToTopTrigger = refresh,
                            onCollectionClicked = viewModel::navigateToListing,
                            onShareButtonClicked = remember { { collectionId: Int -> selectedCollectionIdForSharing = collectionId } },
                            onUnfollowButtonClicked = viewModel::onUnfollowButtonClicked,
                        )
                    }
                }
            }

            // This is reached only in the list branch. The second argument sets the id back to
            // null, and then the next recomposition stops composing the dialog.
            selectedCollectionIdForSharing?.let { collectionId ->
                ShareDialogV(
                    shareableCollectionPk = collectionId,
                    remember { { selectedCollectionIdForSharing = null } }
                )
            }
        }
    }
}
