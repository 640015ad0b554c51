package app.network.interceptor

import app.core.CookieStore
import app.core.LocaleManager
import app.core.logWarning
import app.di.HiltAccessor
import ch.bratator.android.utils.otp.OtpGenerator
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import java.nio.charset.StandardCharsets

class HeaderInterceptor(private val apiUrl: String) : Interceptor {

    private fun addCsrfToken(builder: Request.Builder): Request.Builder {
        // The CSRF header is only set when the cookie exists. Otherwise the request goes out
        // without it.
        CookieStore.getCookieValue("csrftoken")?.let { csrfToken ->
            builder.header("X-CSRFToken", csrfToken)
        }
        return builder
    }

    /**
     * Appends the app token to any existing User-Agent, e.g. "okhttp/4.x
     * ExampleMobileAndroid/4.25.6.10164". Otherwise the token is used alone.
     */
    private fun userAgent(request: Request) =
        request.headers["User-Agent"]?.plus(" " + USER_AGENT_MOBILE_APP_ANDROID)
            ?: USER_AGENT_MOBILE_APP_ANDROID

    private fun getRequestSigner(): OtpGenerator = HiltAccessor.otpService

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        logWarning("HTTP", "Request started: ${request.method} ${request.url}")

        // Get the request body
        val requestBody: RequestBody? = request.body
        // The query string is appended so the signature covers it as well as the path, e.g.
        // "/api/items/?page=2".
        val path = request.url.encodedPath + (request.url.encodedQuery?.let { "?$it" } ?: "")
        var signedBody: String? = null

        // Check if the request body exists
        val newRequestBuilder = request.newBuilder()
        if (requestBody != null) {
            // Determine the charset for the body
            val contentType = requestBody.contentType()
            // Falls back to UTF-8 when there is no content type or it names no charset.
            val charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8

            // Convert the request body to a string
            val buffer = Buffer()
            // Writing the body into a buffer consumes it, so the request gets a rebuilt body from
            // the same bytes below.
            requestBody.writeTo(buffer)
            val bodyBytes = buffer.readByteArray()
            // The body's text is signed; the body's own bytes are sent. It stays null for
            // bodiless requests, such as GET.
            signedBody = String(bodyBytes, charset)

            // Create a new RequestBody with the original body content
            val newRequestBody = bodyBytes.toRequestBody(contentType)

            // Add the original request body back to the request
            newRequestBuilder.method(request.method, newRequestBody)
        }

        // Computed once so the value passed to the signer and the sent User-Agent header are
        // identical.
        val userAgentHeader = userAgent(request)
        val signature = getRequestSigner().generateOtp(
            userAgentHeader,
            APPLICATION_ID,
            path,
            signedBody
        )
        // The signer returns a pair whose first value becomes X-App-Id and whose second becomes
        // X-App-Time.
        val identifier = signature.first
        val timestamp = signature.second
        val response = chain.proceed(
            addCsrfToken(
                newRequestBuilder
                    .header("Accept-Language", LocaleManager.currentLanguage)
                    .header("Referer", apiUrl)
                    .header("X-Requested-With", APPLICATION_ID)
                    .header("X-FFMobileAppVersion", APK_VERSION_NAME)
                    .header("X-App-Id", identifier)
                    .header("X-App-Time", timestamp)
                    .header("User-Agent", userAgentHeader)
            ).build()
        )
        logWarning("HTTP", "Response received for ${request.method} ${request.url}: ${response.code}")

        return response
    }

    private companion object {
        const val USER_AGENT_MOBILE_APP_ANDROID = "ExampleMobileAndroid/4.25.6.10164"
        const val APPLICATION_ID = "com.example.android"
        const val APK_VERSION_NAME = "4.25.6"
    }
}
