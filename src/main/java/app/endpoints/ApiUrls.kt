package app.endpoints

import android.content.Context
import app.sources.StringSource

class ApiUrls(private val context: Context) : StringSource {
    private fun customUrl(): String? = null

    /**
     * customUrl() always returns null here, so the fixed base address is always used.
     */
    override fun firstString(): String = customUrl() ?: "https://api.homes.example"

    override fun secondString(): String = customUrl() ?: "https://homes.example"
}
