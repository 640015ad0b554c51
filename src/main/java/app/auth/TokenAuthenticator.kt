package app.auth

import app.network.interceptor.addBearerAuth
import app.sources.SuspendStringSource
import java.net.HttpURLConnection
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * An [Authenticator] generates token and sets the HTTP `Authorization`
 * header when processing HTTP responses with 401 (unauthorized) status code.
 * The [authenticate] callback may return a [Request] containing an updated authorization token.
 *
 * [authenticate] requires blocking.
 */

class TokenAuthenticator(private val tokenManager: SuspendStringSource) : Authenticator {
    /**
     * Returning null tells OkHttp to give up and deliver the 401 response to the caller; this runs
     * on OkHttp's thread, so blocking here is acceptable.
     */
    override fun authenticate(route: Route?, response: Response): Request? {
        val code = response.code
        if (code != HttpURLConnection.HTTP_UNAUTHORIZED) {
            return null
        }

        // runBlocking bridges the suspending token source into OkHttp's synchronous callback and
        // holds this thread until the fetch completes.
        return runBlocking {
            val newAccessToken = tokenManager.fetchAndCacheToken()
            if (newAccessToken != null) {
                response.request
                    .newBuilder()
                    .addBearerAuth(newAccessToken)
                    .build()
            } else {
                // With no token available, no retry is made, which avoids looping on repeated
                // 401s.
                null
            }
        }
    }
}
