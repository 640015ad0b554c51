/*
 * Takes a PriceUnit through accept; the empty body does nothing at all.
 */
package brilator.steps

import ch.bratator.android.model.PriceUnit

internal object PriceUnitSink {
    fun accept(it: PriceUnit) {}
}
