/*
 * Small forwarding helpers used across screens: card click modifiers, string joiners and two names
 * for the composition local that holds the navigation helper. Each one delegates to a single other
 * function or value.
 */
package app.coroutines

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import app.core.NavigationHelper

/** A card's click target, with the same press ripple as the app's other clickable rows. */
fun Modifier.cardClickable(onClick: () -> Unit): Modifier =
    prettyClickable(onClick = onClick, role = Role.Button)

/**
 * The same modifier as cardClickable, under another name.
 */
fun Modifier.clickableCard(onClick: () -> Unit): Modifier = cardClickable(onClick)

/** The parts joined by [separator]; callers drop null parts first. */
fun List<String>.joinWith(separator: String): String = joinToString(separator)

/**
 * The same as joinWith: both hand separator to joinToString, so an empty list gives an empty
 * string.
 */
fun List<String>.joinParts(separator: String): String = joinToString(separator)

/** The navigation helper under the name of the host it implements. */
val LocalNavigationResultHost: ProvidableCompositionLocal<NavigationHelper> get() = LocalSessionListener

/** The navigation helper, which observes results handed back by the screens above. */
val sessionProvider: ProvidableCompositionLocal<NavigationHelper> get() = LocalSessionListener
