package app.core

import dp.k_2
import im.d_2

/**
 * Listener whose callbacks default to doing nothing.
 */
interface DetectionListener : k_2 {
    /**
     * Returns false by default. Implementers override only the callbacks they need.
     */
    override fun a(detector: d_2): Boolean = false

    override fun b(detector: d_2) {}

    override fun c(detector: d_2) {}
}
