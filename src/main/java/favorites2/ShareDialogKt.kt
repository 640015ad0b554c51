/*
 * Renders a dialog for sharing a collection, selected by its primary key: the user turns sharing
 * on or off, may be asked for a name, and can hand a link to the system share sheet. The public
 * ShareDialogV passes the key to a ShareDialogViewModel and turns its flows into state. It then
 * passes plain values and callbacks to a private overload that builds the AlertDialog.
 * DialogContent holds the switch row and a spinner, and reveals NameField when a name is needed.
 * Every user action goes back to the view model as a callback.
 */
package favorites2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import ch.bratator.android.R

import app.core.AppColors
import app.core.ThemeColors

import app.ui.components.ButtonRow
import app.ui.components.PrimaryButton
import app.ui.components.SecondaryButton
import app.ui.components.VerticalSpacer

import app.common.Dimens
import app.common.lifecycleAwareViewModel
import app.common.switchColors

import app.coroutines.shareText
import app.ui.theme.bodyFontSize

/**
 * Stateful entry point: it owns the view model and the Context, and adds the share-sheet launch
 * and dismissal to the plain share callback.
 */
@Composable
fun ShareDialogV(
    shareableCollectionPk: Int,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // The view model comes from lifecycleAwareViewModel and is shared by every callback below, so
    // they all act on one state.
    val vm = lifecycleAwareViewModel<ShareDialogViewModel>()

    // Initialize VM with the shareable collection data
    DisposableEffect(shareableCollectionPk) {
        // Runs on first composition and again whenever shareableCollectionPk changes, so the view
        // model always follows the current key; nothing needs releasing, hence the empty
        // onDispose.
        vm.setShareableCollectionPk(shareableCollectionPk)
        onDispose { }
    }

    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so these
    // values stop updating while the screen is in the background.
    val shared by vm.sharedFlow.collectAsStateWithLifecycle()
    val busy by vm.busyFlow.collectAsStateWithLifecycle()
    val needsFullName by vm.needsFullName.collectAsStateWithLifecycle()
    val userName by vm.userNameFlow.collectAsStateWithLifecycle()

    // While sharedFlow holds null, nothing is composed, so no dialog appears until the view model
    // reports the current shared state. The name field is shown only when a full name is needed
    // and sharing is on, e.g. needsFullName=true, isShared=false gives showName=false.
    shared?.let { isShared ->
        ShareDialogV(
            shared = isShared,
            busy = busy,
            showName = needsFullName && isShared,
            userName = userName,
            onSharedChanged = { vm.onSharedChanged(it) },
            onShare = {
                vm.onShareButtonClicked()
                vm.sharingUri?.let { uri ->
                    context.shareText(
                        context.getString(R.string.share),
                        context.getString(R.string.share_text),
                        uri,
                    )
                    // Dismissal happens only inside the let, after the share sheet is launched. If
                    // sharingUri is still null right after onShareButtonClicked, the click
                    // launches nothing and the dialog stays open.
                    onDismiss()
                }
            },
            onUserNameChanged = { vm.onUserNameChanged(it) },
            onDismiss = onDismiss,
        )
    }
}

/**
 * Stateless overload: every callback defaults to a no-op, so it can be composed with state values
 * alone.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ShareDialogV(
    shared: Boolean,
    busy: Boolean,
    showName: Boolean,
    userName: String = "",
    onSharedChanged: (Boolean) -> Unit = {},
    onShare: () -> Unit = {},
    onUserNameChanged: (String) -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // A tap outside the dialog or Back calls onDismissRequest. Because usePlatformDefaultWidth is
    // false, the dialog's width comes from its own padding modifier, not from the platform's
    // default width.
    AlertDialog(
        onDismissRequest = onDismiss,
        buttons = {
            ButtonRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Dimens.space16)
                    .padding(bottom = Dimens.space16)
            ) {
                SecondaryButton(
                    text = stringResource(R.string.dismiss),
                    onClick = onDismiss,
                )
                // Share is enabled only while sharing is on and no update is in progress:
                // shared=true and busy=true gives a disabled button until busy turns false.
                PrimaryButton(
                    stringResource(R.string.share),
                    enabled = shared && !busy,
                    onClick = onShare,
                )
            }
        },
        modifier = Modifier.padding(Dimens.space16),
        title = { },
        text = {
            DialogContent(
                shared = shared,
                showDivider = busy,
                enabled = showName,
                userName = userName,
                onSharedChanged = onSharedChanged,
                onUserNameChanged = onUserNameChanged,
                onShare = onShare,
            )
        },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    )
}

/**
 * showDivider controls the progress spinner and enabled controls whether the name field is
 * visible. onShare is passed through so the keyboard's Done action in NameField can trigger
 * sharing.
 */
@Composable
private fun DialogContent(
    shared: Boolean,
    showDivider: Boolean,
    enabled: Boolean,
    userName: String,
    onSharedChanged: (Boolean) -> Unit,
    onUserNameChanged: (String) -> Unit,
    onShare: () -> Unit,
) {
    Column(
        modifier = Modifier
    ) {
        Text(
            text = stringResource(R.string.share_dialog_heading),
            fontSize = TextUnit.bodyFontSize,
            fontWeight = FontWeight.SemiBold,
        )
        VerticalSpacer(Dimens.space16)
        // The whole row is one toggleable target with the Switch role. clip comes before
        // toggleable so the ripple stays inside the rounded shape. The padding comes after, so the
        // padded area also responds to taps.
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimens.space8),
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .toggleable(
                    value = shared,
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = true),
                    role = Role.Switch,
                    onValueChange = { onSharedChanged(it) },
                )
                .padding(horizontal = Dimens.SpacingFractions.rowPadding, vertical = Dimens.space8)
        ) {
            // onCheckedChange is null, so the Switch only shows the value and does not take
            // clicks. Taps reach the row's toggleable and go to onSharedChanged.
            Switch(
                checked = shared,
                onCheckedChange = null,
                colors = switchColors(),
            )
            Text(
                text = stringResource(R.string.share_dialog_switch_label),
                fontSize = TextUnit.bodyFontSize,
                fontWeight = FontWeight.SemiBold,
            )
            // progress indicator while the share state is being updated
            if (showDivider) {
                // A small spinner shown next to the label while showDivider (busy in the caller)
                // is true.
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = ThemeColors.lightPrimary,
                    strokeWidth = 1.dp,
                )
            }
        }
        // Shows or hides the name field with an animation when enabled changes. Its contents stay
        // composed until the exit animation ends.
        AnimatedVisibility(enabled) {
            NameField(
                userName = userName,
                onUserNameChanged = onUserNameChanged,
                onDone = onShare
            )
        }
    }
}

/**
 * Asks for the user's name. The text field's value comes from the caller, and each edit goes back
 * through onUserNameChanged.
 */
@Composable
private fun NameField(
    userName: String,
    onUserNameChanged: (String) -> Unit,
    onDone: () -> Unit,
) {
    Column(
        modifier = Modifier
    ) {
        VerticalSpacer(Dimens.space16)
        Text(
            text = stringResource(R.string.share_dialog_name_title),
            fontSize = TextUnit.bodyFontSize,
            fontWeight = FontWeight.SemiBold,
        )
        VerticalSpacer(Dimens.space16)
        Text(
            text = stringResource(R.string.share_dialog_name_description),
            fontSize = TextUnit.bodyFontSize,
            fontWeight = FontWeight.Medium,
        )

        // The Done IME action calls onDone, which is the same onShare the primary button uses. The
        // indicator lines are transparent, so the outline comes only from the border modifier.
        // Words capitalization and no autocorrect suit a personal name.
        TextField(
            value = userName,
            onValueChange = onUserNameChanged,
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, AppColors.outlineLight, RoundedCornerShape(Dimens.Radius.medium)),
            placeholder = { },
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Words,
                autoCorrect = false,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions { onDone() },
            singleLine = true,
            colors = TextFieldDefaults.textFieldColors(
                textColor = AppColors.textColor,
                backgroundColor = AppColors.inputFill,
                cursorColor = ThemeColors.lightPrimary,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
            ),
        )
    }
}
