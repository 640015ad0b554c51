/*
 * Accepts a RentType value through accept and performs no action with it.
 */
package brilator.steps

import listing.RentType

internal object OptionSink {
    fun accept(it: RentType) {}
}
