/*
 * Builds the profile editing screen in Compose. A stateful entry point collects the view model's
 * flows into plain values and passes them down to stateless private composables: the avatar, name,
 * email and phone fields, and a cancel/save footer. User edits travel back up as callbacks into
 * the view model. The entry point also keeps two pieces of local UI state: a guard that stops the
 * photo picker being launched twice, and the discard dialog. Every exit path goes through one back
 * handler that checks the view model's dirty flag before popping the back stack, and nothing
 * renders until the view model supplies a message resource id.
 */
package app.profile

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.launch
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Email
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.common.LifeCycleAwareViewModel
import app.common.ViewModelStartedLauncher
import app.coroutines.LocalSessionListener
import app.coroutines.prettyClickable
import androidx.compose.foundation.layout.imePadding
import app.ui.theme.groupTitleSize
import app.core.FilePicker
import app.core.AppColors
import app.navbar.NavBarWithOptions
import app.navbar.NavCloseButton
import app.ui.components.ButtonRow
import app.ui.components.DiscardWarningDialog
import app.ui.components.Footer
import app.ui.components.InteractiveButton
import app.ui.components.PrimaryButton
import app.ui.components.SecondaryButton
import app.ui.components.TextFieldV
import app.ui.components.UserAvatarV
import app.ui.components.VerticalSpacer
import app.ui.components.appSnackbarHost
import app.ui.components.loadingIndicator
import ch.bratator.android.R
import java.net.URI

@Composable
fun ProfileScreenV() {
    val vm = hiltViewModel<ProfileViewModel>()
    if (vm is LifeCycleAwareViewModel) {
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on the lifecycle owner, so the launcher runs once per owner; if the owner changes,
        // the old coroutine is cancelled and a new one starts. It is only set up when the Hilt
        // view model implements LifeCycleAwareViewModel.
        LaunchedEffect(lifecycleOwner) {
            ViewModelStartedLauncher(lifecycleOwner, vm)
        }
    }
    val context = LocalContext.current
    val navigationHelper = LocalSessionListener.current
    // Each collectAsStateWithLifecycle call turns a view model flow into Compose state, so any new
    // emission recomposes the screen with the latest value.
    val isLoading by vm.isLoading.collectAsStateWithLifecycle()
    val avatarUri by vm.avatarUri.collectAsStateWithLifecycle()
    val firstName by vm.firstName.collectAsStateWithLifecycle()
    val lastName by vm.lastName.collectAsStateWithLifecycle()
    val email by vm.emailAddress.collectAsStateWithLifecycle()
    val phone by vm.phoneNumber.collectAsStateWithLifecycle()
    val phoneNumberError by vm.phoneNumberError.collectAsStateWithLifecycle()
    // Prevents the picker from being launched again while it is still open
    var isPhotoMenuOpen by remember { mutableStateOf(false) }
    // Remembered per context, so the contract is only rebuilt when the context changes; it limits
    // the picker to image MIME types.
    val filePicker = remember(context) { FilePicker.FilePickerContract(context, types = arrayOf("image/*")) }
    // The result is a nullable list of URIs and only the first is passed on. A cancelled or empty
    // result just clears the guard flag, so the picker can be opened again.
    val photoPickerLauncher = rememberLauncherForActivityResult(
        contract = filePicker,
        onResult = { uris ->
            isPhotoMenuOpen = false
            uris?.firstOrNull()?.let { uri ->
                vm.onPhotoSelected(uri)
            }
        }
    )
    // Held with remember, so whether the discard dialog is open is not kept across a configuration
    // change.
    var isSaveDialogOpen by remember { mutableStateOf(false) }

    // Nothing is shown until the view model provides this value
    val messageResId = vm.messageResId ?: return
    // State values are passed by position, in the same order as ProfileScreen's parameters;
    // reordering either list silently swaps values of the same type, such as the name and email
    // strings.
    ProfileScreen(
        messageResId, isLoading, avatarUri, firstName, lastName, email, phone, phoneNumberError,
        onPhotoClick = {
            if (!isPhotoMenuOpen) {
                // The flag is set before launching, so a second tap on the avatar or the button
                // before the result arrives does nothing; onResult resets it.
                isPhotoMenuOpen = true
                photoPickerLauncher.launch()
            }
        },
        onRemovePhotoClick = {
            vm.onRemovePhotoButtonClicked()
        },
        onFirstNameChange = { vm.onFirstNameChanged(it) },
        onLastNameChange = { vm.onLastNameChanged(it) },
        onEmailClick = { vm.onEmailAddressClicked() },
        onPhoneChange = { vm.onPhoneNumberChanged(it) },
        onSave = { vm.onSaveClicked() },
        onBack = {
            when {
                // isDirty is read at the moment back is pressed, not observed. For example, after
                // editing the first name a close tap opens the dialog, while with no edits it pops
                // straight away.
                vm.isDirty -> isSaveDialogOpen = true
                else -> navigationHelper.popBackStack()
            }
        }
    )

    // Declared after the screen so the dialog draws on top of it. Discard leaves without saving;
    // cancel only closes the dialog and keeps the edits.
    if (isSaveDialogOpen) {
        DiscardWarningDialog(
            onDiscard = {
                isSaveDialogOpen = false
                navigationHelper.popBackStack()
            },
            onCancel = { isSaveDialogOpen = false }
        )
    }

}

/**
 * Stateless layout for the screen. The default empty callbacks let it be called with state values
 * alone.
 */
@Composable
private fun ProfileScreen(
    messageResId: Int,
    isLoading: Boolean,
    avatarUri: URI?,
    firstName: String,
    lastName: String,
    email: String,
    phone: String,
    phoneNumberError: String?,
    onPhotoClick: () -> Unit = {},
    onRemovePhotoClick: () -> Unit = {},
    onFirstNameChange: (String) -> Unit = {},
    onLastNameChange: (String) -> Unit = {},
    onEmailClick: () -> Unit = {},
    onPhoneChange: (String) -> Unit = {},
    onSave: () -> Unit = {},
    onBack: () -> Unit = {},
) {
    // The system back gesture, the close button and the footer's cancel button all call the same
    // onBack, so each of them gets the unsaved-changes check.
    BackHandler { onBack() }
    // imePadding lifts the scaffold, and with it the footer, above the soft keyboard. The content
    // also applies the scaffold's paddingValues so it is not hidden under the top bar or the
    // footer.
    Scaffold(
        modifier = Modifier
            .systemBarsPadding()
            .imePadding()
            .background(AppColors.backgroundLight),
        topBar = {
            NavBarWithOptions(
                title = stringResource(R.string.profile_title),
                leading = { NavCloseButton(false, onBack) }
            )
        },
        bottomBar = {
            ProfileScreenFooter(firstName.isNotBlank() && lastName.isNotBlank(), onSave, onBack)
        },
        snackbarHost = appSnackbarHost(),
    ) { paddingValues ->
        ProfileScreenContent(
            Modifier
                .padding(horizontal = Dimens.Horizontal.screenPadding)
                .fillMaxSize()
                .padding(paddingValues), messageResId,

            isLoading, avatarUri, firstName, lastName, email, phone, phoneNumberError,
            onPhotoClick = onPhotoClick,
            onRemovePhotoClick = onRemovePhotoClick,
            onFirstNameChange = onFirstNameChange,
            onLastNameChange = onLastNameChange,
            onEmailClick = onEmailClick,
            onPhoneChange = onPhoneChange
        )
    }
}

/**
 * A scrollable form. While loading, the avatar is dimmed and the photo buttons are disabled, but
 * the text fields receive no enabled flag.
 */
@Composable
private fun ProfileScreenContent(
    modifier: Modifier = Modifier,
    messageResId: Int,
    isLoading: Boolean,
    avatarUri: URI?,
    firstName: String,
    lastName: String,
    email: String,
    phone: String,
    phoneNumberError: String?,
    onPhotoClick: () -> Unit,
    onRemovePhotoClick: () -> Unit,
    onFirstNameChange: (String) -> Unit,
    onLastNameChange: (String) -> Unit,
    onEmailClick: () -> Unit,
    onPhoneChange: (String) -> Unit,
) {
    // Animates between 0.5 while loading and 1 otherwise, so the avatar fades instead of jumping;
    // only the avatar reads this value.
    val contentAlpha: Float by animateFloatAsState(if (isLoading) 0.5f else 1f)
    // The vertical scroll keeps every field reachable when the keyboard shrinks the available
    // height.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        VerticalSpacer(Dimens.space16)
        // Avatar with loading overlay
        Box(
            modifier = Modifier.size(Dimens.Spacing140.space140),
            contentAlignment = Alignment.Center
        ) {
            // Tapping the avatar does the same thing as the Change photo button and is disabled
            // while loading. It receives messageResId as its index argument.
            UserAvatarV(
                avatarUrl = avatarUri,
                index = messageResId,
                modifier = Modifier
                    .size(Dimens.Spacing140.space140)
                    .alpha(contentAlpha)
                    .prettyClickable(onClick = onPhotoClick, enabled = !isLoading)
            )
            // The spinner is drawn centered over the dimmed avatar inside the shared Box.
            if (isLoading) {
                loadingIndicator()
            }
        }
        VerticalSpacer(Dimens.space16)
        // A second entry point to the same picker callback; the guard in the entry point stops a
        // double launch.
        InteractiveButton(
            text = stringResource(R.string.change_photo),
            enabled = !isLoading,
            onClick = onPhotoClick
        )
        // Removing is only offered while a photo is set
        AnimatedVisibility(visible = avatarUri != null) {
            // The spacer is wrapped together with the button so both animate in and out together,
            // and the gap disappears when there is no photo.
            Column {
                VerticalSpacer(Dimens.space16)
                SecondaryButton(
                    text = stringResource(R.string.remove_photo),
                    enabled = !isLoading,
                    onClick = onRemovePhotoClick
                )
            }
        }
        VerticalSpacer(Dimens.space24)

        // Name fields
        SectionTitle(stringResource(R.string.profile_personal_details))
        // ImeAction.Next moves focus from first name to last name and then onward, without closing
        // the keyboard.
        TextFieldV(
            label = stringResource(R.string.first_name),
            value = firstName,
            required = true,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Words,
                imeAction = ImeAction.Next
            ),
            singleLine = true,
            onValueChange = { onFirstNameChange(it) }
        )
        VerticalSpacer(Dimens.Form.fieldSpacing)
        TextFieldV(
            label = stringResource(R.string.last_name),
            value = lastName,
            required = true,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Words,
                imeAction = ImeAction.Next
            ),
            singleLine = true,
            onValueChange = { onLastNameChange(it) }
        )
        VerticalSpacer(Dimens.Form.fieldSpacing)
        // Contact section
        SectionTitle(stringResource(R.string.profile_contact_details))
        EmailField(email, onEmailClick)
        VerticalSpacer(Dimens.Form.fieldSpacing)
        // phoneNumberError comes from the view model and is shown under the field. ImeAction.Done
        // marks this as the last field in the form.
        TextFieldV(
            label = stringResource(R.string.phone_number),
            value = phone,
            errorText = phoneNumberError,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Words,
                keyboardType = KeyboardType.Phone,
                imeAction = ImeAction.Done
            ),
            singleLine = true,
            onValueChange = { onPhoneChange(it) }
        )
        VerticalSpacer(Dimens.space16)
    }
}

@Composable
private fun SectionTitle(title: String) {
    // Shared heading style for the personal and contact sections.
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = Dimens.space8),
        color = AppColors.subtitleText,
        fontSize = TextUnit.groupTitleSize,
        fontWeight = FontWeight.SemiBold
    )
}

/**
 * The email is not edited inline: tapping the card hands off to onEmailClick. The label is always
 * shown, but the address line only appears when it is non-empty.
 */
@Composable
private fun EmailField(
    email: String,
    onEmailClick: () -> Unit
) {
    // The click modifier comes before the padding, so the top padding is part of the tappable area
    // too.
    Card(
        modifier = Modifier
            .prettyClickable(onClick = onEmailClick)
            .padding(top = Dimens.space8),
        elevation = 2.dp
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = Dimens.space16, vertical = Dimens.space8)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimens.space4),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Filled.Email,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = AppColors.textColor
            )
            // The weight takes up the remaining width, which pushes the edit icon to the trailing
            // edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(Dimens.space2)
            ) {
                Text(text = stringResource(R.string.email), color = AppColors.subtitleText)
                if (email.isNotEmpty()) {
                    Text(text = email, color = AppColors.textColor)
                }
            }
            Icon(
                imageVector = Icons.Filled.Edit,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = AppColors.iconTint
            )
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ProfileScreenFooter(canSave: Boolean, onSave: () -> Unit, onBack: () -> Unit) {
    // Cancel calls the same onBack as system back, so unsaved edits still raise the discard
    // dialog. Save is enabled only when both names are non-blank: a first name of just spaces
    // counts as blank and keeps Save disabled.
    Footer {
        ButtonRow(
            modifier = Modifier.padding(
                horizontal = Dimens.Horizontal.screenPadding,
                vertical = Dimens.space16
            )
        ) {
            InteractiveButton(text = stringResource(R.string.cancel), onClick = onBack)
            PrimaryButton(text = stringResource(R.string.save), enabled = canSave, onClick = onSave)
        }
    }
}
