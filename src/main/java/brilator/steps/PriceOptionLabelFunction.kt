/*
 * Composable function returning the getLabel text for the given RentType option.
 */
package brilator.steps

import androidx.compose.runtime.Composable
import listing.RentType
import listing.getLabel

internal object PriceOptionLabelFunction {
    @Composable
    fun optionLabel(option: RentType): String =
        option.getLabel()
}
