/*
 * Shows a full-screen offer with a logo, a title, a list of benefits, a disclaimer and a pinned
 * block of action buttons. GarnoVioScreenV gets a GarnoVioViewModel scoped to the current store
 * owner and hands its click handlers and login flag to the stateless GarnoVioScreen.
 * GarnoVioScreen passes them down to GarnoVioContent and BottomView. Clicks go up to the view
 * model as plain lambdas. The screen closes only when the view model's authState emits GoBack,
 * which then calls onCancel.
 */
package garnovio

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.Dimens
import app.common.LifeCycleAwareViewModel
import app.common.ViewModelStartedLauncher
import app.compose.viewmodel.rememberViewModelFactory
import app.core.AppColors
import app.core.ScreenColors
import app.ui.theme.bodyFontSize
import app.ui.theme.textSmall
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.navbar.NavBarLayout
import app.navbar.NavCloseButton
import app.ui.components.InteractiveButton
import app.ui.components.PrimaryButton
import app.ui.components.SecondaryButton
import app.ui.components.appSnackbarHost
import ch.bratator.android.R

/**
 * Priority Privilege Screen
 */
@Composable
fun GarnoVioScreenV(
    modifier: Modifier = Modifier,
    onCancel: () -> Unit,
) {
    // If no ViewModelStoreOwner is in the composition, this throws IllegalStateException with the
    // given message before anything is drawn.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }

    // The factory and the view model both use the same owner, so recompositions get the same
    // GarnoVioViewModel instance for as long as that owner lives.
    val factory = rememberViewModelFactory(viewModelStoreOwner)
    val viewModel = viewModel<GarnoVioViewModel>(viewModelStoreOwner = viewModelStoreOwner, factory = factory)

    // The launcher runs only when the view model implements LifeCycleAwareViewModel. It is keyed
    // to the lifecycle owner, so a new owner cancels the old run and starts a new one.
    if (viewModel is LifeCycleAwareViewModel) {
        val owner = LocalLifecycleOwner.current
        LaunchedEffect(owner) { ViewModelStartedLauncher(owner, viewModel) }
    }

    // Keyed on Unit, this effect runs once each time the screen enters composition, not on every
    // recomposition. The tracking call happens before collection starts. collect suspends until
    // the effect is cancelled when the screen leaves composition.
    LaunchedEffect(Unit) {
        viewModel.trackModalDisplayed()
        // Only a GoBack action closes the screen through onCancel; the screen stays open
        // otherwise.
        viewModel.authState.collect { authState ->
            if (authState == GarnoVioAction.GoBack) {
                onCancel()
            }
        }
    }

    // isLoggedIn() is called during composition and passed down as a plain Boolean, so the buttons
    // reflect whatever it returns when this function composes.
    GarnoVioScreen(
        modifier = modifier,
        isLoggedIn = viewModel.isLoggedIn(),
        onClose = viewModel::onCloseClicked,
        onTrialClick = viewModel::onTrialClicked,
        onLearnMoreClick = viewModel::onLearnMoreClicked,
        onLoginClick = viewModel::onLoginClicked
    )
}

/**
 * Stateless layer: every input has a default, so it can be composed without a view model.
 */
@Composable
private fun GarnoVioScreen(
    modifier: Modifier = Modifier,
    isLoggedIn: Boolean = false,
    onClose: () -> Unit = {},
    onTrialClick: () -> Unit = {},
    onLearnMoreClick: () -> Unit = {},
    onLoginClick: () -> Unit = {}
) {
    // System back goes through the same onClose as the close button, so both reach the view model,
    // not onCancel directly.
    BackHandler { onClose() }
    // The inset paddings come before background, so the screen colour fills only the area inside
    // the system bars. The Scaffold's inner padding is applied to the content below.
    Scaffold(
        modifier = modifier
            .navigationBarsPadding()
            .statusBarsIgnoringVisibilityPadding()
            .background(ScreenColors.background),
        topBar = {
            NavBarLayout(leading = { NavCloseButton(false, onClick = onClose) }, items = GarnoVioComposables.headerComposable, trailing = GarnoVioComposables.spacerComposable, modifier = Modifier.wrapContentWidth(Alignment.CenterHorizontally))
        },
        snackbarHost = appSnackbarHost()
    ) { padding ->
        GarnoVioContent(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            isLoggedIn = isLoggedIn,
            onPrimaryClick = onTrialClick,
            onInteractiveClick = onLearnMoreClick,
            onSecondaryClick = onLoginClick
        )
    }
}

/**
 * Trial, learn-more and login handlers arrive here renamed as primary, interactive and secondary
 * clicks.
 */
@Composable
private fun GarnoVioContent(
    modifier: Modifier = Modifier,
    isLoggedIn: Boolean = false,
    onPrimaryClick: () -> Unit = {},
    onInteractiveClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {}
) {
    // The size modifiers come first, then the caller's modifier, so the caller's padding applies
    // inside a full-size box.
    Column(
        modifier = Modifier.fillMaxSize().then(modifier),
    ) {
        // weight(1f) gives this column whatever height BottomView leaves, so the buttons stay at
        // the bottom while the text scrolls. Because padding comes after verticalScroll, it
        // scrolls with the content.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .weight(1f)
                .padding(Dimens.Vertical.contentPadding)
        ) {
            // The logo is half the width and centred, and FillWidth sets its height from the
            // image's aspect ratio. A null description leaves it out of accessibility.
            Image(
                painter = painterResource(id = R.drawable.ic_pp_logo),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(0.5f).align(Alignment.CenterHorizontally),
                contentScale = ContentScale.FillWidth
            )
            Spacer(modifier = Modifier.size(size = Dimens.space16))
            Text(
                text = stringResource(R.string.pp_title),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                color = AppColors.onSurfaceDark,
            )
            Spacer(modifier = Modifier.size(size = Dimens.space8))
            Text(
                text = stringResource(R.string.pp_product_benefits),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                color = AppColors.onSurfaceDark,
                lineHeight = 22.sp,
            )
            Spacer(modifier = Modifier.size(size = Dimens.space16))
            BenefitList()
            Spacer(modifier = Modifier.size(size = Dimens.space8))
            Text(
                text = stringResource(R.string.pp_disclaimer),
                color = AppColors.onSurfaceDark,
                fontSize = TextUnit.textSmall
            )
        }
        BottomView(
            isLoggedIn = isLoggedIn,
            onPrimaryClick = onPrimaryClick,
            onInteractiveClick = onInteractiveClick,
            onSecondaryClick = onSecondaryClick
        )
    }
}

@Composable
private fun BottomView(
    modifier: Modifier = Modifier,
    isLoggedIn: Boolean = false,
    onPrimaryClick: () -> Unit = {},
    onInteractiveClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {}
) {
    // The 2dp elevation sets the button block apart from the scrolling content above it.
    Surface(modifier = modifier.fillMaxWidth(), shape = RectangleShape, elevation = 2.dp) {
        Column(
            modifier = Modifier.padding(Dimens.space16),
            verticalArrangement = Arrangement.spacedBy(Dimens.space8),
        ) {
            PrimaryButton(
                text = stringResource(R.string.pp_cta_primary_action),
                modifier = Modifier.fillMaxWidth(),
                onClick = onPrimaryClick,
            )

            InteractiveButton(
                text = stringResource(R.string.pp_cta_interactive_action),
                modifier = Modifier.fillMaxWidth(),
                onClick = onInteractiveClick,
            )
            // The login button appears only for logged-out users, so the block has three buttons
            // when logged out and two when logged in.
            if (!isLoggedIn) {
                SecondaryButton(
                    text = stringResource(R.string.pp_cta_secondary_action),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onSecondaryClick,
                )
            }
            // The spacer adds to the spacedBy gap. For example, when logged in, after the
            // interactive button come an 8-step gap, the 8-step spacer and then the 16-step
            // padding.
            Spacer(modifier = Modifier.size(size = Dimens.space8))
        }
    }
}

@Composable
private fun BenefitList() {
    // map is used only to emit one PrivilegeItem per string id, in list order, and its result is
    // discarded. To add a benefit, add another id here.
    listOf(
        R.string.pp_benefit_1,
        R.string.pp_benefit_2,
        R.string.pp_benefit_3,
    ).map { resStringId ->
        PrivilegeItem(stringResource(resStringId))
    }
}

@Composable
private fun PrivilegeItem(text: String) {
    // Each row has a decorative 24-step check icon and then the text, which is centred vertically
    // against the icon.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = Dimens.space8),
    ) {
        Icon(
            imageVector = Icons.Filled.Check,
            contentDescription = null,
            modifier = Modifier.size(size = Dimens.space24),
            tint = AppColors.onSurfaceDark
        )
        Spacer(modifier = Modifier.size(size = Dimens.space12))
        Text(
            text = text,
            modifier = Modifier.align(Alignment.CenterVertically),
            color = AppColors.onSurfaceDark,
            fontSize = TextUnit.bodyFontSize,
            fontWeight = FontWeight.Bold,
        )
    }
}
