/*
 * Draws a full-width list row whose content sits in a Row with standard horizontal and vertical
 * padding and a minimum height, followed by a divider. The row becomes clickable with a ripple
 * only when onClick is given. A static composition local, false unless WithNarrowListRows wraps
 * the content, switches every nested row to the smaller minimum height and vertical padding.
 */
package components.listrows

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import app.common.Dimens

/** Whether list rows use their narrow dimensions; provided as true by [WithNarrowListRows] (false by default) */
private val EnabledDefault = staticCompositionLocalOf { false }

/** List row main container with standard padding and alignment, followed by a divider */
@Composable
fun ListRow(
    modifier: Modifier = Modifier,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    onClick: (() -> Unit)? = null,
    role: Role? = null,
    content: @Composable RowScope.() -> Unit,
) {
    // Read during composition, so a row takes the narrow form only inside an enclosing
    // WithNarrowListRows.
    val enabled = EnabledDefault.current
    // The caller's modifier is appended last, so it acts inside the standard padding and minimum
    // height rather than replacing them.
    val baseModifier = Modifier
        .fillMaxWidth()
        .let { base ->
            if (onClick != null) {
                // Applied before the padding so the ripple and touch area cover the whole padded
                // row, not just its content.
                base.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                    role = role,
                    onClick = onClick,
                )
            } else base
        }
        .defaultMinSize(
            minHeight = if (enabled) Dimens.Spacing64.space44 else Dimens.Spacing64.space64,
        )
        .padding(horizontal = Dimens.Spacing32Alias.space32)
        .padding(
            vertical = if (enabled) Dimens.SpacingFractions.narrowRowPadding else Dimens.SpacingFractions.rowPadding,
        )
        .then(modifier)

    Row(
        modifier = baseModifier,
        verticalAlignment = verticalAlignment,
        content = content,
    )

    // Emitted as a sibling after the Row, so every row carries its own divider below it.
    ListRowDivider()
}

/** Lays out the list rows in [content] in their narrow form */
@Composable
fun WithNarrowListRows(
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(EnabledDefault provides true) {
        content()
    }
}
