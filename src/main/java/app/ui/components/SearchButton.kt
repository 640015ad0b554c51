package app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * A click on the whole search field runs onClick, with a fresh interaction source and no ripple or
 * other press indication.
 */
@Composable
fun SearchButton(
    text: String,
    onClick: () -> Unit = {},
) {
    SearchTextFieldV(
        text = text,
        // A disabled field takes no taps or focus, so a tap reaches the click below.
        enabled = false,
        modifier = Modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = onClick
        ),
    )
}
