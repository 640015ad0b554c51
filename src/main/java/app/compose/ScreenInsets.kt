package app.compose

import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.ui.Modifier

/** Keeps a tab screen's content below the status bar. */
fun Modifier.withScreenInsets(): Modifier = statusBarsPadding()
