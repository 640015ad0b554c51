/*
 * Adapts PriceStepVM to FlowCollector<Unit>, so a Unit trigger flow can be collected straight into
 * it.
 */
package brilator.steps

import kotlinx.coroutines.flow.FlowCollector

/**
 * Each collected Unit triggers one vm.applyChanges(), in emission order.
 */
internal class ApplyChangesCollector(
    private val vm: PriceStepVM,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        this.vm.applyChanges()
    }
}
