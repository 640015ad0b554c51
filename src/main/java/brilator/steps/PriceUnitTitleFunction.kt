/*
 * Returns a PriceUnit's getLabel text in composition, matching PriceUnitLabelFunction's result
 * exactly.
 */
package brilator.steps

import androidx.compose.runtime.Composable
import ch.bratator.android.model.PriceUnit
import listing.getLabel

internal object PriceUnitTitleFunction {
    @Composable
    fun priceUnitTitle(option: PriceUnit): String =
        option.getLabel()
}
