package app.coroutines

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** Text size of tab titles. */
val TextUnit.Companion.smallFontSize: TextUnit get() = 14.sp
