package app.sources

import ks.z_2

interface SourceFlows {
    /**
     * Each accessor returns a separate z_2.
     */
    fun primaryFlow(): z_2
    fun secondaryFlow(): z_2
    fun tertiaryFlow(): z_2
    fun quaternaryFlow(): z_2
}
