package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import app.common.Dimens
import app.core.ColorPaletteA
import app.coroutines.buttonTextSize
import ch.bratator.android.ResourceIds2

@Composable
fun ShowMoreButton(expanded: Boolean, onClick: () -> Unit) {
    // One label serves as both the visible text and the icon's accessibility description, so both
    // switch together.
    val label = stringResource(if (expanded) ResourceIds2.showLess else ResourceIds2.showMore)
    TextButton(onClick = onClick) {
        Row(horizontalArrangement = Arrangement.spacedBy(Dimens.instance.space8), verticalAlignment = Alignment.CenterVertically) {
            // The icon swaps with the expanded flag to match the label.
            Icon(imageVector = if (expanded) s0.v_2.a(p0.c_2.a.a()) else s0.w_2.a(p0.c_2.a.a()), contentDescription = label, tint = ColorPaletteA.primaryContainer)
            Text(text = label, color = ColorPaletteA.primaryContainer, fontSize = TextUnit.buttonTextSize, fontWeight = q2.y_2.x.d())
        }
    }
}
