/*
 * Builds the subscription-creation screen. SubscriptionCreateScreenV gets a SubscriptionCreateVM
 * from the current ViewModelStoreOwner, reads its name, filters and bounds, and passes them to
 * SubscriptionCreateContent, which shows a header above a preview card. The scaffold adds a
 * close-button top bar, a snackbar host and a centered create button. Taps on the card and on the
 * button go back to the view model's onEditClicked and onCreateClicked.
 */
package subscription.create

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.FabPosition
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.LifeCycleAwareViewModel
import app.common.ViewModelStartedLauncher
import app.common.Dimens
import app.compose.viewmodel.rememberViewModelFactory
import app.core.AppColors
import app.ui.components.FloatingActionButtonV
import app.ui.components.appSnackbarHost
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.ui.theme.largeBodyFontSize
import ch.bratator.android.R
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Filters

/**
 * Floating action button with a localized label; it forwards clicks unchanged to the caller.
 */
@Composable
private fun CreateSubscriptionButton(onClick: () -> Unit) {
    FloatingActionButtonV(
        onClick = onClick,
        text = stringResource(id = R.string.subscriptionCreateButton)
    )

}

/**
 * Stateless body of the screen: everything it shows comes in as parameters, so it can be composed
 * with any values. onEditClick defaults to a no-op.
 */
@Composable
private fun SubscriptionCreateContent(
    modifier: Modifier = Modifier,
    subscriptionName: String,
    filters: Filters,
    bounds: Bounds,
    onEditClick: () -> Unit = {}
) {
    val screenPadding = Dimens.Spacing32Alias.space32

    // Modifier order matters here. The background is applied before the scroll, so it fills the
    // whole width behind the padding. Padding comes after verticalScroll, so the padding sits
    // inside the scrollable area and moves with the content.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(AppColors.backgroundLight)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = screenPadding, vertical = Dimens.space16),
        verticalArrangement = Arrangement.spacedBy(Dimens.space16),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.subscriptionCreateHeader),
            color = AppColors.textColor,
            fontSize = TextUnit.largeBodyFontSize
        )
        // Tapping the preview card calls onEditClick.
        SubscriptionPreviewCardV(
            name = subscriptionName,
            filters = filters,
            bounds = bounds,
            onClick = onEditClick
        )

    }
}

@Composable
fun SubscriptionCreateScreenV()
{
    // Without an owner no view model can be scoped, so the screen fails fast instead of composing.
    val viewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

    val factory = rememberViewModelFactory(viewModelStoreOwner)
    // Creation extras come from the owner's defaults when it offers them, otherwise they are
    // empty.
    val creationExtras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        viewModelStoreOwner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }

    // With a null key, the view model is scoped to this owner by class. Recompositions get the
    // same instance back.
    val vm: SubscriptionCreateVM =
        viewModel(SubscriptionCreateVM::class.java, viewModelStoreOwner, null, factory, creationExtras)
    // Lifecycle-aware view models get notified once the screen's lifecycle owner is known
    if (vm is LifeCycleAwareViewModel) {
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on the lifecycle owner, so the launcher runs again only if that owner changes.
        LaunchedEffect(lifecycleOwner) {
            ViewModelStartedLauncher(lifecycleOwner, vm)
        }
    }
    val subscriptionName = vm.subscriptionName
    val filters = vm.filters
    val bounds = vm.bounds

    // The Scaffold's paddingValues are passed to the content so it is laid out clear of the top
    // bar.
    Scaffold(
        modifier = Modifier.navigationBarsPadding().statusBarsIgnoringVisibilityPadding(),
        topBar = SubscriptionCreateSingletons.backButtonLambda,
        snackbarHost = appSnackbarHost(),
        floatingActionButton = {
            CreateSubscriptionButton(onClick = vm::onCreateClicked)
        },
        floatingActionButtonPosition = FabPosition.Center,
        content = { paddingValues ->
            SubscriptionCreateContent(
                modifier = Modifier.padding(paddingValues),
                subscriptionName = subscriptionName,
                filters = filters,
                bounds = bounds,
                onEditClick = vm::onEditClicked
            )
        }
    )
}
