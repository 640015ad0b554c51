package api.client

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Replaces a 404 response to a DELETE request with an empty 204 No Content response.
 */
class NoContentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        // A 404 on any other method is passed through unchanged.
        return if (response.code == 404 && request.method == "DELETE") {
            // change the status code to 204
            Response.Builder()
                .protocol(response.protocol)
                .message("No Content")
                .request(request)
                .code(204)
                .body(ByteArray(0).toResponseBody())
                .build()
        } else {
            response
        }
    }
}
