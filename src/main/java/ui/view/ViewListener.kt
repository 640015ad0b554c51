package ui.view

/**
 * The listener that [addListener] and [removeListener] keep on a view: PoolingContainer's own.
 */
typealias ViewListener = androidx.customview.poolingcontainer.PoolingContainerListener
