/*
 * Supplies one composable content lambda that places ChatsContent in a Box padded by the given
 * values and aligned to the top start.
 */
package chats.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

object ChatsScreenSingletons {
    /**
     * A val, so every read returns the same lambda instance.
     */
    val contentLambda: @Composable (PaddingValues) -> Unit = { paddingValues ->
        Box(modifier = Modifier.padding(paddingValues), contentAlignment = Alignment.TopStart) { ChatsContent() }
    }
}
