/*
 * Composable helper that returns a PriceUnit's label by delegating straight to getLabel.
 */
package brilator.steps

import androidx.compose.runtime.Composable
import ch.bratator.android.model.PriceUnit
import listing.getLabel

internal object PriceUnitLabelFunction {
    @Composable
    fun priceUnitLabel(option: PriceUnit): String =
        option.getLabel()
}
