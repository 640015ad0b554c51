/*
 * Binds a FormField's state flows to a Material OutlinedTextField, collecting value, error, focus
 * and visibility with lifecycle awareness and sending each edit back through transform and
 * field.setValue. The field holds only a string, so the caret and IME composition are kept in
 * local remembered state and combined with the collected value into a TextFieldValue. Focus
 * changes call onFocus or onBlur. An error shows only while the field is visible: a warning icon
 * replaces the trailing icon and FormErrorText appears below. onDone is tied to any IME action
 * and, for single-line fields, to a hardware Enter key.
 */
package form

import android.view.KeyEvent
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.ZeroCornerSize
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.core.AppColors
import app.core.ThemeColors
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

@Composable
fun FormTextField(
    field: FormField,
    modifier: Modifier = Modifier,
    readOnly: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    label: String? = null,
    placeholder: String? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    imeAction: ImeAction = ImeAction.Default,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    colors: TextFieldColors = TextFieldDefaults.outlinedTextFieldColors(
        textColor = AppColors.textColor,
        disabledTextColor = AppColors.disabledText,
        backgroundColor = AppColors.inputFill,
        cursorColor = ThemeColors.lightPrimary,
        errorCursorColor = AppColors.errorText,
        focusedBorderColor = ThemeColors.lightPrimary,
        errorBorderColor = AppColors.errorOutline,
        errorLeadingIconColor = AppColors.errorOutline,
        errorTrailingIconColor = AppColors.errorOutline,
        errorLabelColor = AppColors.errorText,
    ),
    transform: (String) -> String = { it },
    onDone: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    val value by field.valueFlow.collectAsStateWithLifecycle()
    val error by field.errorFlow.collectAsStateWithLifecycle()
    val focused by field.focusFlow.collectAsStateWithLifecycle()
    val visible by field.visibleFlow.collectAsStateWithLifecycle()
    // Both conditions are needed, so a field that has an error but is not yet visible draws as a
    // normal field with no icon or message.
    val hasError = error != null && visible

    // While an error is shown, it replaces the caller's trailing icon
    val errorAwareTrailingIcon: @Composable (() -> Unit)? = if (hasError) {
        { Icon(imageVector = Icons.Filled.Warning, contentDescription = null) }
    } else {
        trailingIcon
    }

    val keyboardOptions = KeyboardOptions(
        capitalization = field.capitalization,
        autoCorrect = field.autoCorrect,
        keyboardType = field.keyboardType,
        imeAction = imeAction
    )

    // The caret starts at the end of the first collected value, so "abc" gives TextRange(3). It is
    // not keyed on value, so after that only onValueChange moves it.
    var selection by remember { mutableStateOf(TextRange(value.length)) }
    var composition by remember { mutableStateOf<TextRange?>(null) }
    // The TextFieldValue is rebuilt only when the text, caret or composition changes, not on
    // unrelated recompositions.
    val tfv = remember(value, selection, composition) {
        TextFieldValue(value, selection, composition)
    }

    Column(verticalArrangement = Arrangement.spacedBy(Dimens.Form.fieldSpacing)) {
        var textFieldModifier = Modifier.fillMaxWidth().onFocusChanged {
            // Focus gain always reaches the field, but blur is reported only if focusFlow says the
            // field was focused, so an unfocused callback on first composition does not count as a
            // blur.
            if (it.isFocused) {
                field.onFocus()
            } else if (focused) {
                field.onBlur()
            }
        }
        // A single-line field submits on a hardware Enter key
        if (singleLine && onDone != null) {
            // remember(onDone) keeps the same handler across recompositions until a new onDone is
            // passed.
            textFieldModifier = textFieldModifier.onKeyEvent(
                remember(onDone) {
                    { event: ComposeKeyEvent ->
                        if (event.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                            // onDone fires once per press on key down, and both down and up return
                            // true, so the Enter key is consumed and never reaches the text field.
                            if (event.nativeKeyEvent.action == KeyEvent.ACTION_DOWN) {
                                onDone?.invoke()
                            }
                            true
                        } else {
                            // Other keys are not consumed and go on to normal text input.
                            false
                        }
                    }
                }
            )
        }

        val keyboardActions = if (onDone != null) {
            // onAny sends every IME action, such as Done, Next or Go, to onDone, whatever
            // imeAction was requested.
            KeyboardActions(onAny = remember<KeyboardActionScope.() -> Unit>(onDone) { { onDone() } })
        } else {
            KeyboardActions.Default
        }

        // In single-line mode newlines are stripped before transform, so pasting "a\nb" stores
        // "ab". The selection and composition are taken as the text field reported them, next to
        // the stored text.
        OutlinedTextField(
            value = tfv,
            onValueChange = { changed ->
                val filtered = if (singleLine) changed.text.replace("\n", "") else changed.text
                val formatted = transform(filtered)
                field.setValue(formatted)

                selection = changed.selection
                composition = changed.composition
            },
            modifier = textFieldModifier.then(modifier),
            readOnly = readOnly,
            textStyle = textStyle,
            label = label?.let { { Text(it) } },
            placeholder = {
                if (placeholder != null) {
                    // The placeholder slot is always passed, but it draws nothing when placeholder
                    // is null.
                    Text(placeholder, color = AppColors.hintText)
                }
            },
            leadingIcon = leadingIcon,
            trailingIcon = errorAwareTrailingIcon,
            isError = hasError,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            maxLines = maxLines,
            interactionSource = interactionSource,
            shape = MaterialTheme.shapes.small.copy(bottomEnd = ZeroCornerSize, bottomStart = ZeroCornerSize),
            colors = colors
        )
        // The message is resolved with the current Context, and only when the field counts as
        // visible.
        error?.let {
            if (hasError) {
                FormErrorText(it.getMessage(context))
            }
        }
    }
}
