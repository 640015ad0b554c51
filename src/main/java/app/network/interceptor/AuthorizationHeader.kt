/*
 * Adds a bearer Authorization header to a request builder only when the token is non-empty.
 */
package app.network.interceptor

import okhttp3.Request

fun Request.Builder.addBearerAuth(token: String?): Request.Builder {
    if (!token.isNullOrEmpty()) {
        header("Authorization", "Bearer $token")
    }
    return this
}
