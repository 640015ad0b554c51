package api.client

import api.endpoints.TenantPlusApi
import app.core.CookieStore
import app.network.ClientFactory
import app.repository.FeedbackRepository
import ch.bratator.android.data.RepositoryException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.server.pk
import stubs.server.userByEmail

class AccountStackTest : StandInStack() {
    /**
     * A getter, so each use reads ApiServices.locationApi afresh.
     */
    private val auth get() = ApiServices.locationApi

    @Test
    fun logInStartsSessionForCurrentUser() = runBlocking {
        // A successful login must leave the logout counter untouched.
        assertEquals(Success(Unit), logIn())
        val user = (auth.getCurrentUser() as Success).data!!
        assertEquals("anna@example.org", user.email)
        assertEquals(0, logouts)
    }

    @Test
    fun sessionCookieWithAPercentEncodedValueIsSentBackAsStored() = runBlocking {
        // The session is stored under the raw percent-encoded key. The lookup therefore succeeds
        // only if the cookie value goes back exactly as stored, not decoded to a plus sign.
        server.store.sessions["anna%2B1"] = server.store.userByEmail("anna@example.org")!!.pk
        val url = server.baseUrl.toHttpUrl()
        CookieStore.saveFromResponse(url, listOf(Cookie.parse(url, "sessionid=anna%2B1; Path=/")!!))
        assertEquals("anna@example.org", (auth.getCurrentUser() as Success).data!!.email)
    }

    @Test
    fun wrongPasswordGivesServerErrorWithoutLogout() = runBlocking {
        val error = (logIn(password = "nope") as ErrorResult).error
        // Either error codes or error messages count as a server error here.
        assertTrue(error.codes.orEmpty().isNotEmpty() || error.messages.orEmpty().isNotEmpty())
        assertEquals(0, logouts)
    }

    @Test
    fun notAuthenticatedLogsOut() = runBlocking {
        val result = auth.getCurrentUser()
        assertTrue(result.hasErrorCode("not_authenticated"))
        // A single not_authenticated answer raises the logout count to exactly one.
        assertEquals(1, logouts)
    }

    @Test
    fun emailCheckTellsHowAnAccountCanLogIn() = runBlocking {
        val check = (auth.checkAccount("carla@example.org") as Success).data
        assertTrue(check.canLoginSocial)
        assertEquals(false, check.canLoginPassword)
    }

    @Test
    fun feedbackIsSentAndBlankTextIsRefusedWithFieldMessage() = runBlocking {
        val feedback = FeedbackRepository(ApiServices.yieldApi, Dispatchers.Unconfined)
        feedback.sendFeedback("BrilaTor", "Works well", 5)
        // The try yields null when no exception is thrown, so the assertion's !! fails the test if
        // the blank message is accepted.
        val refused = try { feedback.sendFeedback("General", " "); null } catch (e: RepositoryException) { e }
        assertEquals("This field may not be blank.", refused!!.error.getFieldMessage("message"))
    }

    @Test
    fun tenantPlusClientWithTheServerOutOfReachAnswersItsOwn204() = runBlocking {
        // The server is stopped first, so a 204 can only come from the client's own handling.
        server.stop()
        val tenantPlus = ClientFactory.createPriorityClient(ApiServices.networkResourceConfig, ApiServices.httpClientConfig)
        assertEquals(204, tenantPlus.create(TenantPlusApi::class.java).getAuthentication().code())
    }
}
