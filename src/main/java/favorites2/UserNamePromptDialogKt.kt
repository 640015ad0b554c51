/*
 * Shows a prompt asking the user for a name and reports to the caller when the prompt is settled.
 * The public composable gets its view model from the current ViewModelStoreOwner and collects two
 * flows: shouldPrompt and the current name. When shouldPrompt is null nothing is drawn, when false
 * the caller is told at once, and when true the private overload shows the dialog. The private
 * overload builds a dialog with two buttons, and DialogContent renders the message and a
 * single-line field whose keyboard action confirms like Save.
 */
package favorites2

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.Dimens
import app.common.LifeCycleAwareViewModel
import app.common.ViewModelStartedLauncher
import app.compose.viewmodel.rememberViewModelFactory
import app.core.AppColors
import app.core.ThemeColors
import app.ui.components.BasicDialog
import app.ui.components.InteractiveButton
import app.ui.components.PrimaryButton
import app.ui.components.VerticalSpacer
import app.ui.theme.bodyFontSize
import ch.bratator.android.R

@Composable
fun UserNamePromptDialogV(
    onDismiss: (Boolean) -> Unit // true once the prompt is settled, false when dismissed without a choice
) {
    val viewModel: UserNamePromptDialogVM
    // Fails fast when no owner is provided. The null key selects the default key for the class,
    // and the owner's default creation extras are passed only when it provides them, otherwise
    // CreationExtras.Empty.
    with(LocalViewModelStoreOwner.current ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")) {
        viewModel = viewModel(
            this,
            null,
            rememberViewModelFactory(this),
            if (this is HasDefaultViewModelProviderFactory) this.defaultViewModelCreationExtras
            else CreationExtras.Empty
        )
    }
    // Only lifecycle-aware view models are started. The effect is keyed on the lifecycle owner, so
    // it is cancelled when this leaves composition and relaunched if the owner changes.
    if (viewModel is LifeCycleAwareViewModel)
        with(LocalLifecycleOwner.current) {
            LaunchedEffect(this) {
                ViewModelStartedLauncher(this@with, viewModel)
            }
        }

    val shouldPrompt by viewModel.shouldPrompt.collectAsStateWithLifecycle()
    val userName by viewModel.userNameFlow.collectAsStateWithLifecycle()
    // Null means the view model has not decided yet, so nothing is shown until the flow emits true
    // or false.
    when (shouldPrompt) {
        null -> Unit
        // SideEffect runs after every composition that lands in this branch, so onDismiss(true) is
        // called on each recomposition while shouldPrompt stays false, not only once.
        false -> SideEffect { onDismiss(true) }
        // Save and Not now each notify the view model before reporting true. The trailing lambda
        // passed as onDismiss reports false instead.
        true -> {
            UserNamePromptDialogV(
                text = userName,
                onTextChange = viewModel::setUserName,
                onConfirm = {
                    viewModel.onSaveButtonClicked()
                    onDismiss(true)
                },
                onCancel = {
                    viewModel.onNotNowClicked()
                    onDismiss(true)
                },
            ) {
                onDismiss(false)
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun UserNamePromptDialogV(
    text: String = "",
    onTextChange: (String) -> Unit = {},
    onConfirm: () -> Unit = {},
    onCancel: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    BasicDialog(
        onDismiss,
        stringResource(R.string.userNamePromptTitle),
        {
            // Both buttons take weight 1f in the button row, so they split its width equally.
            InteractiveButton(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.userNamePromptNotNow),
                onClick = onCancel
            )
            PrimaryButton(
                text = stringResource(R.string.userNamePromptSave),
                modifier = Modifier.weight(1f),
                onClick = onConfirm
            )
        },
    ) {
        // onConfirm is passed as onDone so the keyboard action runs the same save-and-dismiss path
        // as the Save button.
        DialogContent(text, onTextChange, onConfirm)
    }
}

@Composable
private fun DialogContent(
    text: String,
    onValueChange: (String) -> Unit,
    onDone: () -> Unit
) {
    Column(
        modifier = Modifier.padding(vertical = Dimens.space16),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            stringResource(R.string.userNamePromptMessage),
            fontSize = TextUnit.bodyFontSize,
            fontWeight = FontWeight.Normal
        )
        VerticalSpacer(Dimens.space16)
        // The field is hoisted: each keystroke goes to onValueChange, and the shown text changes
        // only when the caller passes new text back in. The visible outline comes from the border
        // modifier, because the field's own border colors are transparent.
        OutlinedTextField(
            value = text,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    width = 1.dp,
                    color = AppColors.mapPinFill,
                    shape = RoundedCornerShape(Dimens.Spacing3To24.space5)
                ),
            placeholder = {
                Text(stringResource(R.string.userNamePromptHint))
            },
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Words,
                autoCorrect = false,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onAny = { onDone() }
            ),
            singleLine = true,
            colors = TextFieldDefaults.outlinedTextFieldColors(
                textColor = AppColors.textColor,
                backgroundColor = AppColors.inputFill,
                cursorColor = ThemeColors.lightPrimary,
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent
            )
        )
    }
}
