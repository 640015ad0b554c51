/*
 * Shows a share prompt with an image, a title, some text, a checkbox and two buttons, all wired to
 * a Hilt view model. ListingShareScreen gets the view model, collects its sharePopupVisibleState
 * with lifecycle awareness and passes that value and the view model's methods to the stateless
 * ShareContent. User input goes back to the view model only through those callbacks, so
 * ShareContent holds no state of its own.
 */
package listingdetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.LifeCycleAwareViewModel
import app.common.ViewModelStartedLauncher
import app.core.ScreenColors
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.ui.components.BratatorCheckbox
import app.ui.components.InfoScreenWithImage
import app.ui.components.InteractiveButton
import app.ui.components.PrimaryButton
import app.ui.components.appSnackbarHost
import ch.bratator.android.DrawableIds
import ch.bratator.android.ResourceIds2

@Composable
fun  ListingShareScreen(
    // The lifecycle launcher is only attached when the view model is created here
    viewModel: ListingShareVM = hiltViewModel<ListingShareVM>().also { model ->
        if (model is LifeCycleAwareViewModel) {
            // The lifecycle owner is read during composition, which is allowed here because
            // default argument expressions of a composable run in composable scope.
            val lifeCycleOwner = LocalLifecycleOwner.current
            // Keying the effect on the owner runs the launcher once per owner, restarts it if the
            // owner changes and cancels it when the screen leaves composition.
            LaunchedEffect(lifeCycleOwner) {
                ViewModelStartedLauncher(lifeCycleOwner,model)
            }
        }
    },
){
    // Collection pauses while the lifecycle is below STARTED, and reading value makes this screen
    // recompose whenever the flag changes, so the checkbox always shows the view model's current
    // value.
    ShareContent(
        neverShowAgain = viewModel.sharePopupVisibleState.collectAsStateWithLifecycle().value,
        onNeverShowAgainChanged = viewModel::setSharePopupVisible,
        onContinueWithSharingClicked = viewModel::onContinueWithSharingClicked,
        onShareCollectionClicked = viewModel::onShareCollectionClicked
    )
}

@Composable
private fun ShareContent(
    neverShowAgain: Boolean,
    onNeverShowAgainChanged: (Boolean) -> Unit,
    onContinueWithSharingClicked: () -> Unit,
    onShareCollectionClicked: () -> Unit
) {
    // The top bar comes from a shared lambda rather than being built inline.
    Scaffold(
        modifier = Modifier.statusBarsIgnoringVisibilityPadding(),
        topBar = ShareScreenLambdas.shareScreenLambda2,
        snackbarHost = appSnackbarHost()
    ) { paddingValues ->

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(ScreenColors.backgroundMuted)
                .padding(paddingValues)
        ) {
            InfoScreenWithImage(
                image = painterResource(DrawableIds.drawable7),
                title = stringResource(ResourceIds2.resIdLowerE6),
                text = stringResource(ResourceIds2.resIdLowerD6),
                alignStart = false,
                content = {
                    BratatorCheckbox(
                        stringResource(ResourceIds2.resIdY),
                        neverShowAgain,
                        onNeverShowAgainChanged
                    )
                },
                buttons = {
                    val buttonModifier = Modifier.fillMaxWidth()
                    PrimaryButton(
                        stringResource(ResourceIds2.resIdLowerV0),
                        buttonModifier,
                        onClick = {
                            onContinueWithSharingClicked()
                        }
                    )

                    InteractiveButton(
                        buttonModifier,
                        stringResource(ResourceIds2.resIdP7),
                        onClick = {
                            onShareCollectionClicked()
                        }
                    )
                }
            )
        }

    }
}
