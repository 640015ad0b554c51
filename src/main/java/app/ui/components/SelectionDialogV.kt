/*
 * Renders a modal single-choice dialog with an optional title, a scrolling list of rows, and a row
 * holding one dismiss button. Each row pairs a radio button with a label drawn by the caller. The
 * caller owns the selection: the dialog only compares each option with selected and reports taps
 * through onSelected. The caller must therefore pass the new value back before the highlighted
 * radio button moves. SelectionDialogOption is a plain text label whose flag switches it to a
 * dimmer colour.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import ch.bratator.android.R
import app.common.Dimens
import app.core.AppColors
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import app.core.ThemeColors
import app.ui.theme.bodyFontSize
import app.ui.theme.titleFontSize

@Composable
fun SelectionDialogOption(
    text: String,
    selected: Boolean = true
) {
    // When selected is false the subtitle colour is used, so passing a row's enabled flag here
    // greys out options that cannot be chosen.
    Text(
        text = text,
        modifier = Modifier.padding(vertical = Dimens.space8),
        color = if (selected) AppColors.textColor
        else AppColors.subtitleText,
        fontSize = TextUnit.bodyFontSize
    )
}

@Composable
private fun drawRadioButton(selected: Boolean, enabled: Boolean){
    // With onClick null the button takes no clicks of its own, which leaves the surrounding Row's
    // clickable as the only touch target for the whole row.
    RadioButton(
        selected = selected,
        onClick = null,
        modifier = Modifier.size(20.dp),
        enabled = enabled,
        colors = RadioButtonDefaults.colors(
            selectedColor = AppColors.primaryContainer,
            unselectedColor = AppColors.textColor,
            disabledColor = AppColors.subtitleText
        )
    )
}

@Composable
private fun drawTitle(title: String){
    Text(
        text = title,
        modifier = Modifier.padding(
            horizontal = Dimens.space12,
            vertical = Dimens.space16
        ),
        color = AppColors.textColor,
        fontSize = TextUnit.titleFontSize
    )

}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun <T> selectionDialog(
    title: String? = null,
    selected: T,
    options: Iterable<T>,
    optionLabel: @Composable ((T, Boolean) -> Unit),
    isOptionEnabled: (T) -> Boolean = { true },
    onDismiss: () -> Unit,
    onSelected: (T) -> Unit
) {
    // Both a dismiss request and the dismiss button call onDismiss. Tapping an option only calls
    // onSelected, so the dialog stays open unless the caller closes it.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    AppColors.cardSurface,
                    RoundedCornerShape(Dimens.Radius.dialog)
                )
        ) {
            // A title gets a padded header and a divider; without one, an 8-unit spacer keeps the
            // first option away from the rounded top edge.
            if (title != null) {
                drawTitle(title)
                Divider()
            } else {
                VerticalSpacer(Dimens.space8)
            }

            // Options take the remaining height and scroll when they don't fit
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
            ) {
                // Every option is drawn, including duplicates; an option with equal content to
                // selected shows as chosen, even if it is a different instance.
                options.forEach { option ->
                    val enabled = isOptionEnabled(option)

                    // Because clickable comes before padding, the horizontal padding is also
                    // tappable; when enabled is false the row ignores taps.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clickable(
                                onClick = { onSelected(option) },
                                enabled = enabled
                            )
                            .padding(horizontal = Dimens.space16),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        drawRadioButton(
                            selected = option == selected,
                            enabled = enabled
                        )
                        // The label receives the same enabled flag as the radio button, so it can
                        // style options that cannot be chosen.
                        optionLabel(option, enabled)
                    }
                }
            }

            // Action buttons
            ButtonRow(
                modifier = Modifier.padding(horizontal = Dimens.space8),
                content = {
                    DismissButton(text = stringResource(R.string.dismiss), onClick = onDismiss)
                }
            )
        }
    }
}
