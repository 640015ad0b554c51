package app.modifiers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import app.core.ScreenColors

/**
 * A full screen on the screens' background colour, as MyListingsScreenV builds its screen
 * modifier.
 */
fun Modifier.screenModifier(): Modifier =
    this.fillMaxSize().background(ScreenColors.background)
