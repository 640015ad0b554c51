/*
 * Feeds makeApiCall with Retrofit Response.error results built in place, with no server involved.
 * handlers() installs fresh handlers before each test, so logouts counts only unauthorized results
 * from this test. Each error is read from the ErrorResult the call returns.
 */
package api.client

import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import retrofit2.Response

/** The error branches of makeApiCall: server error codes and the app's error body. */
class RequestUtilsTest {
    private var logouts = 0

    @Before
    fun handlers() {
        unauthorizedHandler = { logouts++ }
        unexpectedExceptionHandler = { }
    }

    /**
     * Builds an error response with the given status and body and returns only the error's codes.
     */
    private fun codesOf(status: Int, body: String = "") = runBlocking {
        (makeApiCall<Unit, Unit>({ Response.error(status, body.toResponseBody()) }) { } as ErrorResult).error.codes
    }

    @Test
    fun serverErrorsGetTheirCodes() {
        // 500 and 503 get fixed codes of their own, while a 400 with an empty body has no codes at
        // all.
        assertEquals(listOf("internal_server_error"), codesOf(500))
        assertEquals(listOf("server_maintenance"), codesOf(503))
        assertEquals(null, codesOf(400))
    }

    @Test
    fun errorBodyIsReadIntoFieldAndGeneralMessages() = runBlocking {
        // The code fills codes, each named field in detail becomes a field message, and
        // non_field_errors becomes the general messages.
        val body = """{"error":{"code":"invalid","detail":{"email":["Enter a valid email."],"non_field_errors":["Bad."]}}}"""
        val error = (makeApiCall<Unit, Unit>({ Response.error(400, body.toResponseBody()) }) { } as ErrorResult).error
        assertEquals(listOf("invalid"), error.codes)
        assertEquals("Enter a valid email.", error.getFieldMessage("email"))
        assertEquals(listOf("Bad."), error.messages)
        // A 400 does not trigger the unauthorized handler.
        assertEquals(0, logouts)
    }
}
