/*
 * Renders an outlined text input whose value is owned by the caller through onValueChange, with an
 * optional label, a required marker and an animated error line below it. A non-null errorText puts
 * the field into its error colors and reveals the message. textFieldColors picks border, fill and
 * label colors from the enabled flag and whether the value is empty.
 */
package app.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.TextUnit
import app.common.Dimens
import app.core.AppColors
import app.coroutines.rememberLastNonNull
import app.ui.theme.textFieldFontSize
import form.FormErrorText

@Composable
fun TextFieldV(
    modifier: Modifier = Modifier,
    label: String? = null,
    value: String,
    required: Boolean = false,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    errorText: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    placeholder: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    singleLine: Boolean = false,
    minLines: Int = 1,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    onValueChange: (String) -> Unit,
) {
    // The lambda is built only when a label is given, so the field otherwise gets null and shows
    // no label; for label "Name" with required true, the text reads "Name *".
    val labelRememberLast: (@Composable () -> Unit)? = if (label == null) null else {
        {
            Text(
                text = label + if (required) " *" else "",
            )
        }
    }

    Column {
        // isError depends only on errorText being non-null, so an empty string still marks the
        // field as erroneous.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier.fillMaxWidth(),
            enabled = enabled,
            readOnly = readOnly,
            textStyle = LocalTextStyle.current.copy(fontSize = TextUnit.textFieldFontSize),
            label = labelRememberLast,
            placeholder = placeholder,
            trailingIcon = trailingIcon,
            isError = errorText != null,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            minLines = minLines,
            interactionSource = interactionSource,
            colors = textFieldColors(value.isEmpty(), enabled),
        )

        // For exit animations to not be shortcut by instant errorText changes...
        // ...capture the value and keep using it as long as the animation is still running
        val errorTextRememberLast = rememberLastNonNull(errorText)
        // Visibility follows the live errorText while the body reads the captured copy, so when an
        // error such as "Required" becomes null, the message fades out with its text instead of
        // vanishing at once.
        AnimatedVisibility(errorText != null) {
            errorTextRememberLast?.let {
                Column {
                    // The spacer sits inside the animated block, so the gap above the error
                    // appears and disappears together with the message.
                    VerticalSpacer(Dimens.SpacingFractions.space2_5)
                    FormErrorText(it)
                }
            }
        }
    }
}

/**
 * Disabled fields get a tertiaryLight border over a surfaceVariant fill, and enabled ones an
 * outlineLight border over a transparent fill. Focused and unfocused borders match, so the border
 * does not show focus. The unfocused label uses secondaryLight only while the value is empty.
 */
@Composable
fun textFieldColors(isEmpty: Boolean, enabled: Boolean): TextFieldColors {
    val appColors = AppColors
    val content = appColors.primaryContainer
    val border = if (enabled) appColors.outlineLight else appColors.tertiaryLight
    val background = if (enabled) Color.Transparent else appColors.surfaceVariant

    return TextFieldDefaults.outlinedTextFieldColors(
        textColor = content,
        backgroundColor = background,
        cursorColor = appColors.onPrimaryContainer,
        errorCursorColor = appColors.errorText,
        focusedBorderColor = border,
        unfocusedBorderColor = border,
        errorBorderColor = appColors.errorText,
        focusedLabelColor = content,
        unfocusedLabelColor = if (isEmpty) appColors.secondaryLight else content,
        errorLabelColor = appColors.errorText,
    )
}
