/*
 * Shows the notification settings screen, which collects five boolean state flows from the view
 * model and renders one of three things: a no-internet error screen, a loading indicator, or four
 * switch rows with a back/save footer. Turning a row's switch calls the matching view model
 * setter. Turning push on first passes through a runtime permission step driven by the local
 * pendingPushPermission flag. The system back button, the navbar arrow and the footer back button
 * all call one handler, which opens a discard dialog through the local showBackDialog flag when
 * the view model reports unsaved changes.
 */
package notificationsettings

import android.Manifest
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.material3.SwitchDefaults
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.common.lifecycleAwareViewModel
import app.core.AppColors
import app.ui.theme.bodyFontSize
import app.coroutines.LocalSessionListener
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.navbar.NavBackButton
import app.navbar.NavBarWithOptions
import app.permission.PermissionV
import app.ui.components.ButtonRow
import app.ui.components.DiscardWarningDialog
import app.ui.components.Footer
import app.ui.components.HairlineDivider
import app.ui.components.NoInternetErrorScreen
import app.ui.components.PrimaryButton
import app.ui.components.SecondaryButton
import app.ui.components.VerticalSpacer
import app.ui.components.appSnackbarHost
import app.ui.components.loadingIndicator
import ch.bratator.android.R

/**
 * Schermata Impostazioni Notifiche.
 */
@Composable
fun NotificationSettingsScreenV() {
    val vm: NotificationSettingsScreenVM = lifecycleAwareViewModel()
    val navigator = LocalSessionListener.current

    // The value of configMissingFlow drives the loading indicator: while it is true the switch
    // rows are replaced by the spinner, but the footer buttons stay visible.
    val isLoading by vm.configMissingFlow.collectAsStateWithLifecycle()
    val hasUnsavedChanges by vm.hasUnsavedChangesFlow.collectAsStateWithLifecycle()
    val directMessages by vm.directMessagesFlow.collectAsStateWithLifecycle()
    val recommendations by vm.recommendationsFlow.collectAsStateWithLifecycle()
    val viewingConfirmations by vm.viewingConfirmationsFlow.collectAsStateWithLifecycle()
    val pushNotifications by vm.pushNotificationsFlow.collectAsStateWithLifecycle()
    val showNoInternetError by vm.errorFlow.collectAsStateWithLifecycle()

    // The error screen replaces the whole screen, and the function returns early. The two
    // remembered flags below are created only after this return, so while the error shows they
    // leave the composition and come back as false.
    if (showNoInternetError) {
        NoInternetErrorScreen(onRetryButtonClicked = vm::retryLoad)
        return
    }

    var showBackDialog by remember { mutableStateOf(false) }
    // Turns true when the user switches push on and stays true until a permission outcome has been
    // passed to the view model; while it is true, one of the two branches below is composed.
    var pendingPushPermission by remember { mutableStateOf(false) }

    // permesso runtime POST_NOTIFICATIONS, richiesto solo su API >= 33.
    if (pendingPushPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // PermissionV owns the request and the rationale dialog; its callback clears the pending
        // flag before passing the result on, so a denial hands false to the view model and the
        // permission step leaves the composition.
        PermissionV(
            permission = Manifest.permission.POST_NOTIFICATIONS,
            rationaleTitle = stringResource(R.string.pushPermissionTitle),
            rationaleText = stringResource(R.string.pushPermissionText),
        ) { granted ->
            pendingPushPermission = false
            vm.onPushNotificationsChanged(granted)
        }
    } else if (pendingPushPermission) {
        // API < 33, il permesso e concesso all'installazione: non serve chiedere nulla.
        LaunchedEffect(Unit) {
            // Keyed on Unit, this effect runs once each time the branch enters the composition,
            // meaning each time pendingPushPermission goes from false to true on these API levels.
            vm.onPushNotificationsChanged(true)
        }
    }

    // con modifiche non salvate chiede conferma prima di uscire.
    val onBackClicked: () -> Unit = {
        if (hasUnsavedChanges) {
            // Only opens the dialog; navigation waits for the user's choice in
            // DiscardWarningDialog below.
            showBackDialog = true
        } else {
            navigator.navigateBack()
        }
    }

    // Every callback except push goes straight to the view model. For push, checked = true only
    // sets the pending flag, and the view model learns the value from the permission result.
    // checked = false clears the flag and reports false at once, with no permission step.
    NotificationSettingsScreen(
        isLoading = isLoading,
        directMessages = directMessages,
        recommendations = recommendations,
        viewingConfirmations = viewingConfirmations,
        pushNotifications = pushNotifications,
        onDirectMessagesChange = vm::setDirectMessages,
        onRecommendationsChange = vm::setRecommendations,
        onViewingConfirmationsChange = vm::setViewingConfirmations,
        // accensione passa per il permission gate di sopra, spegnimento scatta subito.
        onPushNotificationsChange = { checked ->
            pendingPushPermission = checked
            if (!checked) vm.onPushNotificationsChanged(false)
        },
        onSaveClick = vm::onSaveClicked,
        onBackClick = onBackClicked,
    )

    if (showBackDialog) {
        // Discard closes the dialog and navigates back without calling save; cancel only closes it
        // and keeps the edits on screen.
        DiscardWarningDialog(
            onDiscard = {
                showBackDialog = false
                navigator.navigateBack()
            },
            onCancel = { showBackDialog = false },
        )
    }
}


/**
 * Scaffold della schermata: navbar in alto, footer con i pulsanti in basso,
 * indicatore di caricamento o contenuto al centro.
 */
@Composable
private fun NotificationSettingsScreen(
    isLoading: Boolean = false,
    directMessages: Boolean = false,
    recommendations: Boolean = false,
    viewingConfirmations: Boolean = false,
    pushNotifications: Boolean = false,
    onDirectMessagesChange: (Boolean) -> Unit = {},
    onRecommendationsChange: (Boolean) -> Unit = {},
    onViewingConfirmationsChange: (Boolean) -> Unit = {},
    onPushNotificationsChange: (Boolean) -> Unit = {},
    onSaveClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
) {
    // Sends the system back gesture to the same onBackClick as the navbar arrow and the footer
    // button, so all three paths share the unsaved-changes check.
    BackHandler(onBack = onBackClick)

    // The insets are applied on the Scaffold itself, so the top bar, the footer and the content
    // all sit between the status bar and the navigation bar.
    Scaffold(
        modifier = Modifier
            .navigationBarsPadding()
            .statusBarsIgnoringVisibilityPadding(),
        topBar = {
            NavBarWithOptions(
                title = stringResource(R.string.notificationSettingsTitle),
                leading = { NavBackButton(false, onBackClick) },
            )
        },
        bottomBar = {
            NotificationSettingsScreenFooter(
                onSaveClick = onSaveClick,
                onBackClick = onBackClick,
            )
        },
        snackbarHost = appSnackbarHost(),
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.surfaceDark)
                .padding(paddingValues),
            contentAlignment = Alignment.Center,
        ) {
            // Only the centre area switches to the spinner; the footer is in bottomBar and still
            // shows, so Save and Back can be pressed during loading.
            if (isLoading) {
                loadingIndicator()
            } else {
                NotificationSettingsScreenContent(
                    directMessages = directMessages,
                    recommendations = recommendations,
                    viewingConfirmations = viewingConfirmations,
                    pushNotifications = pushNotifications,
                    onDirectMessagesChange = onDirectMessagesChange,
                    onRecommendationsChange = onRecommendationsChange,
                    onViewingConfirmationsChange = onViewingConfirmationsChange,
                    onPushNotificationsChange = onPushNotificationsChange,
                )
            }
        }

    }
}

/**
 * Elenco scrollabile delle impostazioni notifiche, una riga con switch per tipo.
 */
@Composable
private fun NotificationSettingsScreenContent(
    directMessages: Boolean,
    recommendations: Boolean,
    viewingConfirmations: Boolean,
    pushNotifications: Boolean,
    onDirectMessagesChange: (Boolean) -> Unit,
    onRecommendationsChange: (Boolean) -> Unit,
    onViewingConfirmationsChange: (Boolean) -> Unit,
    onPushNotificationsChange: (Boolean) -> Unit,
) {
    // verticalScroll lets the rows scroll when the push hint text makes the list taller than the
    // space between the top bar and the footer.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The rows appear on screen in a different order from the parameters: direct messages,
        // viewing confirmations, recommendations, then push.
        SwitchRow(
            title = stringResource(R.string.directMessagesTitle),
            subtitle = stringResource(R.string.directMessagesSubtitle),
            checked = directMessages,
            onCheckedChange = onDirectMessagesChange,
        )
        SwitchRow(
            title = stringResource(R.string.viewingConfirmationsTitle),
            subtitle = stringResource(R.string.viewingConfirmationsSubtitle),
            checked = viewingConfirmations,
            onCheckedChange = onViewingConfirmationsChange,
        )
        SwitchRow(
            title = stringResource(R.string.recommendationsTitle),
            subtitle = stringResource(R.string.recommendationsSubtitle),
            checked = recommendations,
            onCheckedChange = onRecommendationsChange,
        )
        // Only the push row passes additionalContent; its hint text sits under the subtitle inside
        // the same toggleable row, so tapping the hint also flips the switch.
        SwitchRow(
            title = stringResource(R.string.pushNotificationsTitle),
            subtitle = stringResource(R.string.pushNotificationsSubtitle),
            checked = pushNotifications,
            onCheckedChange = onPushNotificationsChange,
            additionalContent = {
                Text(
                    text = stringResource(R.string.pushNotificationsHint),
                    fontSize = TextUnit.bodyFontSize,
                    color = AppColors.textColor,
                )
            },
        )

        // Adds bottom space after the last divider so the final row does not end flush against the
        // footer.
        VerticalSpacer(Dimens.space16)
    }
}


/**
 * Footer con due pulsanti: secondario per tornare indietro, primario per salvare.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun NotificationSettingsScreenFooter(
    onSaveClick: () -> Unit,
    onBackClick: () -> Unit,
) {
    Footer {
        // Back comes first and Save second inside the ButtonRow.
        ButtonRow(
            modifier = Modifier
                .padding(vertical = Dimens.space16, horizontal = Dimens.Horizontal.screenPadding),
        ) {
            // Uses the same onBackClick as the navbar, so unsaved changes open the discard dialog
            // here too.
            SecondaryButton(
                text = stringResource(R.string.back),
                onClick = onBackClick,
            )

            // Save only calls the view model; navigation after a successful save is not handled on
            // this screen.
            PrimaryButton(
                text = stringResource(R.string.save),
                onClick = onSaveClick,
            )

        }
    }
}


/**
 * Riga con titolo, sottotitolo e switch; l'intera riga e toggleable, per cui lo switch non gestisce il click.
 */
@Composable
private fun SwitchRow(
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    additionalContent: @Composable () -> Unit = {},
) {
    Column {
        // The whole row is one toggleable with Role.Switch, so accessibility services read it as a
        // single switch. The onValueChange callback receives the negated value, for example true
        // when checked is false.
        Row(
            modifier = Modifier
                .toggleable(
                    value = checked,
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = true),
                    role = Role.Switch,
                    onValueChange = onCheckedChange,
                )
                .padding(vertical = Dimens.space16)
                .padding(horizontal = Dimens.Horizontal.screenPadding),
            horizontalArrangement = Arrangement.spacedBy(Dimens.space16),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column all the width the switch does not use, so long
            // subtitles wrap instead of pushing the switch off screen.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(Dimens.space4),
            ) {
                Text(
                    text = title,
                    fontSize = TextUnit.bodyFontSize,
                    fontWeight = FontWeight.SemiBold,
                    color = AppColors.textColor,
                )
                Text(text = subtitle, fontSize = TextUnit.bodyFontSize, color = AppColors.textColor)
                additionalContent()
            }
            // With onCheckedChange = null the Switch only displays state and handles no clicks. A
            // tap on it is therefore handled once, by the row's toggleable.
            Switch(checked = checked, onCheckedChange = null, colors = SwitchDefaults.colors())
        }
        // The divider is inset only at the start, matching the text's horizontal padding, and runs
        // to the end edge.
        HairlineDivider(Modifier.padding(start = Dimens.Horizontal.screenPadding))
    }
}
