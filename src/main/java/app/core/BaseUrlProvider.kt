package app.core

import api.client.ApiServices

/**
 * Shared provider for the API base URL.
 * Uses ApiServices.baseUrl if initialized, otherwise falls back to default.
 */
object BaseUrlProvider {
    /**
     * Get the base URL from ApiServices if initialized, otherwise fall back to default.
     */
    fun getBaseUrl(): String {
        return if (ApiServices.isInitialized()) {
            ApiServices.baseURL
        } else {
            "https://rentals.example"
        }
    }
}
