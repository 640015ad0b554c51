package app.navbar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.stringResource
import app.coroutines.LocalSessionListener
import ch.bratator.android.ResourceIds
import kotlinx.coroutines.delay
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
        icon = Icons.AutoMirrored.Filled.ArrowBack,
        text = stringResource(ResourceIds.navBack),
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
        icon = Icons.Filled.Close,
        text = stringResource(ResourceIds.navClose),
        navigateUp = navigateUp,
        onClick = onClick,
    )
}

// Further clicks are ignored until 500 ms after an accepted one.
@Composable
private fun NavButtonContent(
    icon: ImageVector,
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
    val provider = LocalSessionListener.current
    NavBarIcon(
        icon = rememberVectorPainter(icon),
        label = text,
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
