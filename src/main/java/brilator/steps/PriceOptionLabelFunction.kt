package brilator.steps

import androidx.compose.runtime.Composable
import brilator.RentType
import brilator.StepLabels

/**
 * Delegates to StepLabels, so rent type labels come from one place.
 */
internal object PriceOptionLabelFunction {
    @Composable
    fun optionLabel(option: RentType): String =
        StepLabels.rentTypeLabel(option)
}
