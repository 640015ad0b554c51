/*
 * Renders labelled checkbox rows and a column that stacks them with even gaps. Each row is a
 * full-width elevated surface made toggleable, so a tap anywhere on it, label included, flips the
 * value, while the checkbox only draws the state it is given. The caller holds the state:
 * `checked` comes in and `onCheckedChange` reports the requested new value, so a row changes only
 * when the caller passes that value back.
 */
package app.ui.components

import app.core.ThemeColors
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.ui.theme.bodyFontSize
import app.core.AppColors
import app.core.ScreenColors
import app.common.Dimens

/**
 * Places children in a start-aligned column with space5 gaps. The default modifier adds vertical
 * padding of the same size, and passing any modifier replaces that padding rather than adding to
 * it.
 */
@Composable
fun CheckboxFieldGroupV(
    modifier: Modifier = Modifier.padding(
        vertical = Dimens.SpacingFractions.space5
    ),
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(space = Dimens.SpacingFractions.space5),
        horizontalAlignment = Alignment.Start
    ) { content() }
}

@Composable
fun CheckboxFieldV(
    label: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // Remembered so the same interaction source survives recomposition, keeping the ripple of a
    // press in progress tied to this row.
    val intSrc = remember { MutableInteractionSource() }
    val appColors = AppColors
    val spacing = Dimens.SpacingFractions
    // On a tap, `toggleable` calls `onCheckedChange` with `!checked`. For example, if `checked` is
    // false it sends true, but the box stays unchecked until the caller recomposes with true.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(
                value = checked,
                interactionSource = intSrc,
                indication = ripple(bounded = true),
                enabled = true,
                onValueChange = onCheckedChange
            ),
        elevation = 1.dp
    ) {
        // The padding sits inside the surface, so the ripple and the tap area also cover the space
        // around the checkbox and label.
        Row(
            modifier = Modifier
                .padding(
                    horizontal = spacing.space15,
                    vertical = spacing.space15
                ),
            horizontalArrangement = Arrangement.spacedBy(spacing.space15),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The whole surface handles toggling, so the checkbox itself has no callback
            Checkbox(
                checked = checked,
                onCheckedChange = null,
                colors = CheckboxDefaults.colors(
                    uncheckedColor = appColors.checkboxFill,
                    checkedColor = ThemeColors.lightPrimary,
                    checkmarkColor = ScreenColors.background,
                ),
            )
            // Sits space15 after the checkbox and is centred vertically with it.
            Text(
                text = label,
                color = appColors.textColor,
                fontSize = TextUnit.bodyFontSize,
            )
        }
    }
}
