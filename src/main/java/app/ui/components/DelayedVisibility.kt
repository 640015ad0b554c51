/*
 * Holds back composable content until a given delay has passed since it entered composition, then
 * keeps showing it while it stays composed.
 */
package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay

@Composable
fun DelayedVisibility(
    delayMillis: Long,
    content: @Composable () -> Unit
) {
    var visible by remember { mutableStateOf(false) }

    // Keyed on Unit, so a later change to delayMillis does not restart the wait.
    LaunchedEffect(Unit) {
        delay(delayMillis)
        visible = true
    }

    if (visible) {
        content()
    }
}
