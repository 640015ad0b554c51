/*
 * Composable wrapper returning the text that getLabel yields for a MovingDateType option.
 */
package brilator.steps

import androidx.compose.runtime.Composable
import ch.bratator.android.model.MovingDateType
import listing.getLabel

internal object MovingDateTypeLabelFunction {
    @Composable
    fun dateTypeLabel(option: MovingDateType): String =
        option.getLabel()
}
