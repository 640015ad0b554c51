// Stand-in for Instacart's TrueTime (com.instacart.library.truetime), which no registry here serves.
// It asks no NTP host: initialize() takes this machine's clock as the true time.
package com.instacart.library.truetime

import java.util.Date

class TrueTime private constructor() {
    private val ntpHosts = mutableListOf<String>()
    private var connectionTimeoutMillis = 0

    fun withNtpHost(host: String): TrueTime = apply { ntpHosts += host }

    fun withConnectionTimeout(timeoutMillis: Int): TrueTime = apply { connectionTimeoutMillis = timeoutMillis }

    /**
     * The hosts and timeout are never read, and this never blocks or throws, unlike TrueTime's
     * network initialize.
     */
    fun initialize() {
        initialized = true
    }

    companion object {
        @Volatile
        private var initialized = false

        @JvmStatic
        fun build(): TrueTime = TrueTime()

        @JvmStatic
        fun isInitialized(): Boolean = initialized

        @JvmStatic
        fun now(): Date {
            check(initialized) { "TrueTime not initialized" }
            return Date(System.currentTimeMillis())
        }
    }
}
