/*
 * Attaches a bearer token to each outgoing request, reusing the cached token while its payload's
 * expiry lies in the future and otherwise fetching and caching a new one. The token lookups are
 * suspending calls, so they run blocking on the interceptor's thread. When no valid token results,
 * the request is never sent and a locally built 204 response with an empty body is returned
 * instead.
 */
package app.network.interceptor

import app.sources.SuspendStringSource
import ch.bratator.android.api.dtos.TokenPayload
import com.auth0.jwt.JWT
import com.squareup.moshi.Moshi
import java.net.HttpURLConnection
import java.util.Base64
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class TokenInterceptor(private val tokenManager: SuspendStringSource) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = runBlocking {
            tokenManager.getToken()
                    .takeIf { it.isTokenValid() }
                ?: tokenManager.fetchAndCacheToken()
        }
        if (!token.isTokenValid()) {
            return Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(HttpURLConnection.HTTP_NO_CONTENT)
                .message("The access token is invalid or expired.")
                .body(ByteArray(0).toResponseBody())
                .build()
        }
        val authenticatedRequest = chain.request()
            .newBuilder()
            .addBearerAuth(token)
            .build()
        return chain.proceed(authenticatedRequest)
    }

    private fun String.isTokenUnexpired(): Boolean {
        return try {
            val encodedPayload = JWT.decode(this).payload
            val decoder = Base64.getUrlDecoder()
            val decodedString = String(decoder.decode(encodedPayload))
            val tokenPayload = Moshi.Builder()
                .build()
                .adapter(TokenPayload::class.java)
                .fromJson(decodedString)
            val now = System.currentTimeMillis() / 1000
            // A payload without an expiry falls back to Long.MIN_VALUE, which is never greater
            // than now, so such a token counts as expired.
            val expirationTime = tokenPayload?.expirationTime ?: Long.MIN_VALUE
            expirationTime > now
        } catch (e: Exception) {
            // Any decoding or parsing failure counts as an expired token.
            false
        }
    }

    private fun String?.isTokenValid() = !this.isNullOrEmpty() && this.isTokenUnexpired()

    companion object
}
