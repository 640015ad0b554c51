package api.client

import android.webkit.CookieManager
import androidx.test.core.app.ApplicationProvider
import app.core.CookieStore
import app.endpoints.ApiUrls
import app.sources.SourceFlows
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/**
 * Starts the server stand-in on loopback and the app's HTTP stack against it, as AppStartup does
 * (ApiServices.initialize with ApiUrls), on a fresh server for each test: the clients are the app's cookie session
 * (CookieStore) plus the CSRF header that HeaderInterceptor adds, on the plain Application. The whole start, with
 * NetworkClientConfig, HeaderInterceptor's signing and the composition root, runs in the AppTest tests.
 */
@Config(application = android.app.Application::class)
abstract class StandInStack {
    lateinit var server: StandInServer
    var logouts = 0
    val unexpected = mutableListOf<Exception>()

    private val clients = object : SourceFlows {
        private val client = OkHttpClient.Builder().cookieJar(CookieStore).followRedirects(false)
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                CookieStore.getCookieValue("csrftoken")?.let { request.header("X-CSRFToken", it) }
                chain.proceed(request.build())
            }.build()
        override fun primaryFlow() = client
        override fun secondaryFlow() = client
        override fun tertiaryFlow() = client
        override fun quaternaryFlow() = client
    }

    @Before
    fun startStack() {
        server = StandInServer().start()
        System.setProperty("bratator.baseUrl", server.baseUrl)
        CookieManager.getInstance().removeAllCookies(null)
        ApiServices.initialize({ logouts++ }, { unexpected += it }, clients, ApiUrls(ApplicationProvider.getApplicationContext()))
    }

    @After
    fun stopStack() {
        server.stop()
        System.clearProperty("bratator.baseUrl")
        assertEquals("unexpected exceptions", emptyList<Exception>(), unexpected)
    }

    suspend fun logIn(email: String = "anna@example.org", password: String = "anna-secret-1") =
        ApiServices.locationApi.logIn(email, password)
}
