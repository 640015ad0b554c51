/*
 * A search input row on top of BasicTextField. It keeps its own TextFieldValue so the cursor and
 * selection persist, while the caller owns the plain text string. Each edit is passed back through
 * onValueChange, and the field re-syncs whenever the caller's text changes. SearchTextFieldV adds
 * an optional search icon, a placeholder overlay and a clear button. PlacesSearchTextFieldV wraps
 * it to switch the placeholder on focus and to clear focus before calling onSubmitted on the IME
 * Go key.
 */
package app.ui.components

import ch.bratator.android.R
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import ch.bratator.android.ResourceIds2
import app.core.AppColors
import app.ui.theme.bodyFontSize
import app.common.Dimens
import kotlinx.coroutines.launch

/**
 * Uses the focused resource string as the placeholder while the field has focus, and idleText
 * otherwise. Text changes are forwarded unchanged to onSearchTextChanged.
 */
@Composable
fun PlacesSearchTextFieldV(
    idleText: String,
    searchText: String,
    onSearchTextChanged: (String) -> Unit,
    onSubmitted: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    // Written only by the onFocusChanged callback, so the placeholder follows focus gained or lost
    // by tapping, by the Go key, or by any other focus change.
    val (focused, setFocused) = remember { mutableStateOf(false) }

    // The IME Go key drops focus and submits.
    SearchTextFieldV(
        text = searchText,
        modifier = Modifier.onFocusChanged { setFocused(it.isFocused) },
        placeholder = if (focused) stringResource(R.string.searchPlaceholderFocused) else idleText,
        onValueChange = onSearchTextChanged,
        onGo = {
            focusManager.clearFocus()
            onSubmitted()
        },
    )
}

@Composable
fun SearchTextFieldV(
    text: String,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    enabled: Boolean = true,
    showSearchIcon: Boolean = true,
    showClearButton: Boolean = true,
    onValueChange: (String) -> Unit = {},
    onGo: () -> Unit = {},
) {
    val scope = rememberCoroutineScope()
    // Remembered without a key, so the text parameter seeds this state only once, with the cursor
    // at the end (for example, "Bern" gives a cursor at 4). Later values of text arrive only
    // through the LaunchedEffect below.
    val searchText = remember {
        mutableStateOf(TextFieldValue(text, selection = TextRange(text.length)))
    }

    // Sync external text; put the cursor at the end when the field was empty
    LaunchedEffect(text) {
        // Example: if the field is empty and the caller sets "Zürich", the cursor goes to 6. If
        // the field holds "Zü" with the cursor at 1 and the caller sends "Zürich", the cursor
        // stays at 1. When the user types, the caller echoes the same text back, so the selection
        // is kept as typed.
        searchText.value = searchText.value.copy(
            text = text,
            selection = if (searchText.value.text.isEmpty()) TextRange(text.length) else searchText.value.selection,
        )
    }

    // The caller's modifier is chained after the background, border and minimum height, so any
    // padding it adds insets the content inside the drawn card.
    Row(
        modifier = Modifier
            .background(
                AppColors.cardSurface,
                RoundedCornerShape(Dimens.Radius.medium),
            )
            .border(
                1.dp,
                AppColors.cardBorder,
                RoundedCornerShape(Dimens.Radius.medium),
            )
            .heightIn(min = 50.dp)
            .then(modifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (showSearchIcon) {
            // A fixed 44dp slot centres the icon and matches the width of the clear button on the
            // other side.
            Box(modifier = Modifier.size(44.dp)) {
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Center),
                    tint = AppColors.hintText,
                )
            }
        }

        // The 16dp padding replaces the missing icon or button on that side, and weight(1f) lets
        // the input take all remaining width.
        Box(
            modifier = Modifier
                .padding(
                    start = if (showSearchIcon) 0.dp else 16.dp,
                    end = (if (showClearButton) 0 else 16).dp,
                )
                .weight(1f),
        ) {
            // The placeholder is checked against the caller's text rather than the local state. It
            // is drawn first in the Box, so the text field sits on top of it.
            if (text.isEmpty() && placeholder.isNotEmpty()) {
                Text(
                    text = placeholder,
                    modifier = Modifier.fillMaxWidth(),
                    color = AppColors.hintText,
                    fontSize = TextUnit.bodyFontSize,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }

            // The IME Go action calls onGo. In PlacesSearchTextFieldV that clears focus and then
            // submits.
            BasicTextField(
                value = searchText.value,
                onValueChange = {
                    searchText.value = it
                    onValueChange(it.text)
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled,
                textStyle = androidx.compose.ui.text.TextStyle(
                    color = AppColors.hintText,
                    fontSize = TextUnit.bodyFontSize,
                ),
                keyboardOptions = KeyboardOptions.Default.copy(
                    capitalization = KeyboardCapitalization.None,
                    autoCorrectEnabled = false,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Go,
                ),
                keyboardActions = KeyboardActions(onGo = { onGo() }),
                singleLine = true,
            )
        }

        // Visibility also follows the caller's text, so the button disappears once the caller
        // accepts the cleared value.
        if (showClearButton && text.isNotEmpty()) {
            IconButtonV(
                onClick = {
                    scope.launch {
                        // The local value is emptied and the current selection kept. When the
                        // caller then passes "", the LaunchedEffect sees an empty field and moves
                        // the cursor to 0.
                        searchText.value = searchText.value.copy(text = "")
                        onValueChange("")
                    }
                },
                modifier = Modifier.size(44.dp),
                content = {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null,
                        modifier = Modifier.size(Dimens.iconSize),
                        tint = AppColors.hintText,
                    )
                },
            )
        }
    }
}
