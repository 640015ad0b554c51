package app.core

import dp.m_2
import im.p_2

/**
 * Callbacks that default to doing nothing.
 */
interface DetectionCallbacks : m_2 {
    /**
     * Both callbacks do nothing by default, so implementers override only what they use.
     */
    override fun a(detector: p_2) {}

    override fun b(detector: p_2) {}
}
