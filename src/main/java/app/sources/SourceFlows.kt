package app.sources

import okhttp3.OkHttpClient

interface SourceFlows {
    /**
     * Each accessor returns a separate OkHttpClient.
     */
    fun primaryFlow(): OkHttpClient
    fun secondaryFlow(): OkHttpClient
    fun tertiaryFlow(): OkHttpClient
    fun quaternaryFlow(): OkHttpClient
}
