/*
 * Takes a MovingDateType through accept and performs no action with it.
 */
package brilator.steps

import ch.bratator.android.model.MovingDateType

internal object MovingDateTypeSink {
    fun accept(it: MovingDateType) {}
}
