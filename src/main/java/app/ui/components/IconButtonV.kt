/*
 * Draws an icon button whose content is centered in a box of at least the minimum interactive
 * size, with an unbounded 24 dp ripple, button semantics and an optional long press. When
 * disabled, clicks are ignored and the content is dimmed through LocalContentAlpha.
 */
package app.ui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.minimumInteractiveComponentSize
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/**
 * The opt-in covers combinedClickable; callers can pass their own interactionSource to observe
 * press state.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun IconButtonV(
	onClick: () -> Unit,
	modifier: Modifier = Modifier,
	onLongClick: (() -> Unit)? = null,
	enabled: Boolean = true,
	interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
	content: @Composable () -> Unit) {

	// The size modifier comes before combinedClickable, so the enlarged area is also clickable.
	Box(
		modifier = modifier
			.minimumInteractiveComponentSize()
			.combinedClickable(
				interactionSource = interactionSource,
				indication = ripple(
					bounded = false,
					radius = 24.dp),
				enabled = enabled,
				role = Role.Button,
				onLongClick = onLongClick,
				onClick = onClick),
		contentAlignment = Alignment.Center) {

		// Disabled buttons render their content with the disabled alpha
		val contentAlpha = if (enabled) LocalContentAlpha.current else ContentAlpha.disabled
		// Enabled content inherits the parent's alpha unchanged.
		CompositionLocalProvider(
			LocalContentAlpha provides contentAlpha,
			content = content)
	}
}
