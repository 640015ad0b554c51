/*
 * Builds the settings menu: SettingsScreenV waits until the login state reports ready, then draws
 * SettingsContent with every row's callback wired to in-app navigation, an opened URL or a view
 * model method. SettingsContent lays out a scrolling column of Button rows under optional
 * SectionTitle headings inside a Scaffold whose snackbar host also shows confirmations from the
 * screens opened here. Logout and account deletion never act directly: their rows set
 * dialogAction, and only the dialog's confirming lambda calls the callback, then clears the state.
 * Reselecting the tab scrolls the list back to the top.
 */
package settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ch.bratator.android.R
import app.core.AppColors
import app.core.urls
import app.ui.components.BadgeV
import app.ui.components.HairlineDivider
import components.InfoBanner
import app.ui.components.VerticalSpacer
import app.common.Dimens
import app.common.lifecycleAwareViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlin.time.Duration.Companion.seconds
import loading.LoadingScreen
import app.navigation.HelpDestination
import app.navigation.ImprintDestination
import app.navigation.PrivacyDestination
import app.navigation.ProfileDestination
import app.navigation.SubscriptionsNavigationRequest
import app.coroutines.LocalAppState
import app.coroutines.LocalSessionListener
import app.ui.theme.bodyFontSize
import app.ui.theme.textSmall
import app.coroutines.emitOpenUrl
import app.coroutines.prettyClickable
import app.coroutines.statusBarsIgnoringVisibilityPadding
import androidx.compose.material.rememberScaffoldState
import app.profile.ProfileUpdatedSnackbarHandler
import androidx.compose.material.SnackbarHost
import app.ui.components.SnackbarContent
import generalfeedback.GeneralFeedbackSentSnackbarHandler
import notificationsettings.NotificationSettingsUpdatedSnackbarHandler
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Comment
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.SavedSearch

/**
 * One tappable menu row: an icon, a label and optional trailing content, followed by a divider.
 * The icon is given the same text as the label for its content description.
 */
@Composable
private fun Button(
    text: String,
    icon: ImageVector,
    trailing: (@Composable () -> Unit)? = null,
    onClick: () -> Unit,
) {
    Column {
        // The clickable modifier comes before padding, so the tappable area includes the padding,
        // and fillMaxWidth makes the full row width respond. The horizontal inset is screenPadding
        // plus space8.
        Row(
            modifier = Modifier
                .prettyClickable(onClick = onClick, role = Role.Button)
                .padding(
                    horizontal = Dimens.Horizontal.screenPadding + Dimens.space8,
                    vertical = Dimens.space16,
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimens.space16),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = icon,
                contentDescription = text,
                modifier = Modifier.size(24.dp),
                tint = AppColors.textColor,
            )
            // weight(1f) makes the label take all leftover width, which pushes any trailing
            // content to the end edge.
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                color = AppColors.textColor,
                fontSize = TextUnit.bodyFontSize,
            )
            // A null trailing draws nothing. A trailing lambda that emits nothing, as on the
            // priority row for non-priority users, leaves the row looking the same.
            trailing?.invoke()
        }
        // The divider is inset from the start by screenPadding only, so it begins space8 before
        // the row's icon.
        HairlineDivider(Modifier.padding(start = Dimens.Horizontal.screenPadding))
    }
}

/**
 * Badge drawn at the end of the priority row, and only while the user counts as priority.
 */
@Composable
private fun PriorityTextLabel() {
    BadgeV(
        text = stringResource(R.string.settings_priority_label),
        backgroundColor = AppColors.ColorPaletteA.priorityBackground,
        fontWeight = FontWeight.SemiBold,
        textColor = AppColors.mapCompassFill,
    )
}

/**
 * Small heading over a group of rows. It starts at screenPadding, which is space8 closer to the
 * start edge than the row icons.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(start = Dimens.Horizontal.screenPadding, top = Dimens.space4),
        color = AppColors.subtitleText,
        fontSize = TextUnit.textSmall,
        fontWeight = FontWeight.SemiBold,
    )
}

/**
 * Holds no data of its own beyond the scroll position and the open dialog; every action goes out
 * through a callback. Each callback defaults to a no-op, so a caller may pass only the ones it
 * needs.
 */
@Composable
private fun SettingsContent(
    isPriority: Boolean = false,
    showPromo: Boolean = false,
    tabReselect: Flow<Unit>,
    onEditProfile: () -> Unit = {},
    onPromoClick: () -> Unit = {},
    onEditNotifications: () -> Unit = {},
    onEditTimeouts: () -> Unit = {},
    onEditSubscriptions: () -> Unit = {},
    onEditPrivacy: () -> Unit = {},
    onEditDevOptions: () -> Unit = {},
    onEditFeedback: () -> Unit = {},
    onEditHelp: () -> Unit = {},
    onEditTerms: () -> Unit = {},
    onLogout: () -> Unit = {},
    onDeleteAccount: () -> Unit = {},
    onEditLegal: () -> Unit = {},
    onEditImprint: () -> Unit = {},
) {
    // Null means no dialog. Only the logout and delete rows set it, and every dialog lambda clears
    // it. It is kept with remember, so it resets whenever this composable leaves composition.
    var dialogAction by remember { mutableStateOf<SettingsDialog?>(null) }

    val scrollState = rememberScrollState()

    // Scroll back to the top whenever the tab is reselected
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so collection starts once and keeps running for as long as
        // this composable stays in composition. A different flow passed later is not collected.
        tabReselect.collect {
            // animateScrollTo suspends until the animation ends, so a reselect arriving
            // mid-animation is handled afterwards.
            scrollState.animateScrollTo(0)
        }
    }

    // Confirmations handed back by the screens opened from here (profile, notification settings,
    // feedback) show in this menu's snackbar host.
    val scaffoldState = rememberScaffoldState()
    ProfileUpdatedSnackbarHandler(scaffoldState.snackbarHostState)
    NotificationSettingsUpdatedSnackbarHandler(scaffoldState.snackbarHostState)
    GeneralFeedbackSentSnackbarHandler(scaffoldState.snackbarHostState)

    // The status bar padding sits outside the Scaffold. Inside it, background comes before
    // padding(paddingValues), so the colour fills behind the top bar area, while verticalScroll
    // comes last so the scroll viewport lies within the padding.
    Scaffold(
        modifier = Modifier.statusBarsIgnoringVisibilityPadding(),
        scaffoldState = scaffoldState,
        topBar = {
            TopAppBar(title = { Text(stringResource(R.string.settings_title)) })
        },
        snackbarHost = { hostState ->
            SnackbarHost(hostState, snackbar = SnackbarContent.instance)
        },
    ) { paddingValues: PaddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.backgroundLight)
                .padding(paddingValues)
                .verticalScroll(scrollState),
        ) {
            VerticalSpacer(Dimens.space8)

            // showPromo comes from userTierUpgraded, which starts as false, so the banner never
            // appears before that flow emits.
            if (showPromo) {
                InfoBanner(
                    stringResource(R.string.settings_promo),
                    Modifier.padding(horizontal = Dimens.space16),
                )
            }
            Button(
                text = stringResource(R.string.settings_profile),
                icon = Icons.Filled.AccountCircle,
                onClick = onEditProfile,
            )
            // The label switches between the active and upgrade texts, but both states use the
            // same onPromoClick.
            Button(
                text = if (isPriority) {
                    stringResource(R.string.settings_priority_active)
                } else {
                    stringResource(R.string.settings_priority_upgrade)
                },
                icon = ImageVector.vectorResource(R.drawable.ic_priority),
                trailing = {
                    if (isPriority) {
                        PriorityTextLabel()
                    }
                },
                onClick = onPromoClick,
            )
            Button(
                text = stringResource(R.string.settings_notifications),
                icon = Icons.Filled.Notifications,
                onClick = onEditNotifications,
            )
            Button(
                text = stringResource(R.string.settings_timeouts),
                icon = Icons.Filled.HourglassEmpty,
                onClick = onEditTimeouts,
            )
            Button(
                text = stringResource(R.string.settings_subscriptions),
                icon = Icons.Filled.SavedSearch,
                onClick = onEditSubscriptions,
            )
            Button(
                text = stringResource(R.string.settings_privacy),
                icon = Icons.Filled.PrivacyTip,
                onClick = onEditPrivacy,
            )
            // The rows above this heading have no section title.
            SectionTitle(stringResource(R.string.settings_section_feedback))
            Button(
                text = stringResource(R.string.settings_dev_options),
                icon = Icons.Filled.Build,
                onClick = onEditDevOptions,
            )
            Button(
                text = stringResource(R.string.settings_feedback),
                icon = Icons.AutoMirrored.Filled.Comment,
                onClick = onEditFeedback,
            )
            SectionTitle(stringResource(R.string.settings_section_legal))
            Button(
                text = stringResource(R.string.settings_terms),
                icon = Icons.Filled.Description,
                onClick = onEditTerms,
            )
            Button(
                text = stringResource(R.string.settings_legal),
                icon = Icons.Filled.Gavel,
                onClick = onEditLegal,
            )
            // Tapping this row only opens the confirmation dialog. onLogout runs later, from the
            // dialog.
            Button(
                text = stringResource(R.string.settings_logout),
                icon = Icons.AutoMirrored.Filled.Logout,
                onClick = {
                    dialogAction = SettingsDialog.LOGOUT
                },
            )
            // As with logout, tapping here only sets the dialog state. onDeleteAccount is not
            // called from this row.
            Button(
                text = stringResource(R.string.settings_delete_account),
                icon = Icons.Filled.Delete,
                onClick = {
                    dialogAction = SettingsDialog.DELETE_ACCOUNT
                },
            )
            VerticalSpacer(Dimens.space8)
        }
    }

    // Drawn after the Scaffold. A null value renders nothing.
    when (dialogAction) {
        // The first lambda calls onLogout, then closes the dialog. The second lambda only closes
        // it.
        SettingsDialog.LOGOUT -> LogoutDialog(
            {
                onLogout()
                dialogAction = null
            },
            { dialogAction = null },
        )

        // Here the first lambda only closes the dialog. The second calls onDeleteAccount, then
        // closes it.
        SettingsDialog.DELETE_ACCOUNT -> DeleteAccountDialog(
            { dialogAction = null },
            {
                onDeleteAccount()
                dialogAction = null
            },
        )

        else -> {}
    }
}

/**
 * Entry composable for the settings tab. It gates the menu on the logged-in state and maps each
 * menu callback to navigation, URL opening or the view model.
 */
@Composable
fun SettingsScreenV(tabReselect: Flow<Unit>) {
    val viewModel = lifecycleAwareViewModel<SettingsVM>()
    val navigator = LocalSessionListener.current
    val isReady by LocalAppState.current.observeLoggedIn().collectAsStateWithLifecycle()
    val userTier by viewModel.userTier.collectAsStateWithLifecycle()

    // Seeded with isReady at first composition, so a user who is already logged in sees the menu
    // at once, without a loading frame.
    var isLoaded by remember { mutableStateOf(isReady) }

    val showPromo by viewModel.userTierUpgraded.collectAsStateWithLifecycle(initialValue = false)

    // Going from ready to not ready only takes effect after a short delay
    LaunchedEffect(isReady) {
        // Example: isReady goes true to false, and after one second isLoaded becomes false and
        // LoadingScreen shows. If isReady returns to true within that second, the effect restarts
        // with the new key, the pending delay is cancelled, and isLoaded is set to true straight
        // away, so the menu never flickers.
        if (!isReady) {
            delay(1.seconds)
        }
        isLoaded = isReady
    }

    // The early return drops SettingsContent from composition, so its scroll position and any open
    // dialog reset when the menu comes back.
    if (!isLoaded) {
        LoadingScreen()
        return
    }

    // A null userTier, meaning the tier is not yet known, counts as not priority through the ==
    // true check.
    SettingsContent(
        isPriority = userTier?.isPriority() == true,
        showPromo = showPromo,
        tabReselect = tabReselect,
        onEditProfile = {
            navigator.navigate(ProfileDestination)
        },
        onPromoClick = {
            navigator.emitOpenUrl(urls.priorityUrl, true)
            viewModel.trackTplusLandingInteraction()
        },
        onEditNotifications = {
            navigator.emitOpenUrl(urls.notificationsUrl)
        },
        onEditTimeouts = {
            navigator.emitOpenUrl(urls.timeoutsUrl)
        },
        onEditSubscriptions = {
            navigator.navigate(SubscriptionsNavigationRequest)
        },
        onEditPrivacy = {
            navigator.navigate(PrivacyDestination)
        },
        onEditDevOptions = {
            navigator.emitOpenUrl(urls.devOptionsUrl)
        },
        onEditFeedback = {
            navigator.emitOpenUrl(urls.feedbackUrl)
        },
        onEditHelp = {
            navigator.navigate(HelpDestination)
        },
        onEditTerms = {
            navigator.emitOpenUrl(urls.termsUrl)
        },
        onLogout = viewModel::onLogoutConfirmed,
        onDeleteAccount = viewModel::onDeleteAccountConfirmed,
        onEditLegal = viewModel::navigateToLegal,
        onEditImprint = {
            navigator.navigate(ImprintDestination)
        },
    )
}
