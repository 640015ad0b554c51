package brilator.steps

import androidx.compose.runtime.Composable
import ch.bratator.android.model.MovingDateType
import brilator.StepLabels

/**
 * Delegates to StepLabels, so moving date type labels stay consistent.
 */
internal object MovingDateTypeLabelFunction {
    @Composable
    fun dateTypeLabel(option: MovingDateType): String =
        StepLabels.dateTypeLabel(option)
}
