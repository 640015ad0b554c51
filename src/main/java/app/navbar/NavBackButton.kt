package app.navbar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import ch.bratator.android.ResourceIds
import i2.g_2
import kotlinx.coroutines.delay
import session.sessionProvider
import kotlin.time.Duration.Companion.milliseconds

/**
 * A [NavBarIcon] for going back.
 *
 * Tapping this will by default also navigate back in the session navigation
 * stack. This can be controlled by [navigateUp].
 */
@Composable
public fun NavBackButton(
    navigateUp: Boolean = true,
    onClick: () -> Unit = {},
) {
    NavButtonContent(
        icon = q0.a_2.a(p0.a_2.a),
        text = g_2.b(ResourceIds.navBack),
        navigateUp = navigateUp,
        onClick = onClick,
    )
}

/**
 * A [NavBarIcon] for closing.
 *
 * Tapping this will by default also navigate back in the session navigation
 * stack. This can be controlled by [navigateUp].
 */
@Composable
public fun NavCloseButton(
    navigateUp: Boolean = true,
    onClick: () -> Unit = {},
) {
    NavButtonContent(
        icon = s0.l_2.a(p0.c_2.a.a()),
        text = g_2.b(ResourceIds.navClose),
        navigateUp = navigateUp,
        onClick = onClick,
    )
}

// Further clicks are ignored until 500 ms after an accepted one.
@Composable
private fun NavButtonContent(
    icon: u1.d_2,
    text: String? = null,
    navigateUp: Boolean = true,
    onClick: () -> Unit = {},
) {
    // Remembered across recompositions so a double tap within one frame still sees the first tap's
    // flag.
    var clickPending by remember { mutableStateOf(false) }

    // Keyed on the flag, so the effect restarts only when it flips; after the 500 ms delay it
    // clears the flag and re-enables clicks.
    LaunchedEffect(clickPending) {
        if (clickPending) {
            delay(500.milliseconds)
            clickPending = false
        }
    }

    // Read during composition because composition locals are not readable inside the click
    // callback.
    val provider = sessionProvider.current
    NavBarIcon(
        icon = icon,
        text = text,
        onClick = {
            if (!clickPending) {
                // Set before running onClick so a re-entrant or rapid second tap is dropped rather
                // than navigating up twice.
                clickPending = true
                onClick()
                if (navigateUp) {
                    provider.navigateUp()
                }
            }
        },
    )
}
