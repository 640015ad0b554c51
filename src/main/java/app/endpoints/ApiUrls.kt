package app.endpoints

import android.content.Context
import app.sources.StringSource

class ApiUrls(private val context: Context) : StringSource {
    private fun customUrl(): String? = System.getProperty("bratator.baseUrl")

    /**
     * The fixed base address is used unless the "bratator.baseUrl" setting names another one.
     */
    override fun firstString(): String = customUrl() ?: "https://api.homes.example"

    override fun secondString(): String = customUrl() ?: "https://homes.example"
}
