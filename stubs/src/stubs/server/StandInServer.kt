// Stand-in for the app's own server, which can't be had: an in-memory HTTP server on a loopback port that does the
// work of the endpoints the app calls and serves the web pages it opens, seeded from stubs/resources/seed.json.
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.temporal.ChronoUnit

/** An error reply in the app's error body: {"error":{"code":..,"detail":..,"non_field_errors":[..]}}. */
class ApiError(val status: Int, val code: String, val detail: Any? = null, val nonField: List<String>? = null) :
    Exception(code)

fun notAuthenticated() = ApiError(403, "not_authenticated", "Authentication credentials were not provided.")
fun notFound() = ApiError(404, "not_found", "Not found.")
fun denied(message: String = "You do not have permission to perform this action.") =
    ApiError(403, "permission_denied", message)
fun invalid(vararg fields: Pair<String, String>) =
    ApiError(400, "invalid", fields.associate { it.first to listOf(it.second) })
fun invalidRequest(message: String) = ApiError(400, "invalid", null, listOf(message))

/** A reply other than 200 JSON. */
class Reply(val status: Int, val body: ByteArray = ByteArray(0), val type: String = "application/json",
            val headers: Map<String, String> = emptyMap())

/** 201 with a JSON body. */
class Created(val value: Any?)

/** 204, as Django REST framework answers a DELETE. */
object NoContent

class Route(val method: String, val pattern: Regex, val handler: Call.(List<String>) -> Any?)

fun route(method: String, pattern: String, handler: Call.(List<String>) -> Any?) = Route(method, Regex(pattern), handler)

class StandInServer(private val seedResource: String = "/seed.json") {
    private var http: HttpServer? = null
    lateinit var baseUrl: String
        private set
    internal lateinit var store: Store
    private val routes = listingRoutes() + accountRoutes() + alertRoutes() + webRoutes() + placeRoutes()
    /** Paths that get no answer: the connection drops, as on a lost network, and the app sees an IO error. */
    val unreachable: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    /** The requests answered so far ("GET /api/v1/application/"), for a test that waits for the app's own calls. */
    val answered: MutableCollection<String> = java.util.concurrent.ConcurrentLinkedQueue()

    /** Starts on [port] of loopback (0: a free one), seeded afresh; the returned server gives [baseUrl]. */
    fun start(port: Int = 0): StandInServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        baseUrl = "http://127.0.0.1:${server.address.port}"
        val seed = StandInServer::class.java.getResourceAsStream(seedResource)!!.use { it.readBytes().decodeToString() }
        @Suppress("UNCHECKED_CAST")
        store = Store(Json.parse(seed) as Map<String, Any?>, baseUrl)
        server.createContext("/") { exchange -> synchronized(this) { handle(exchange) } }
        server.start()
        http = server
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    /** The last one-time code the server "sent" (by mail, SMS or call) to this address or number. */
    fun lastCode(to: String): String? = store.outbox.lastOrNull { it.first == to }?.second

    /** A test's own call: the user buys a Tenant Plus plan, running until [expiredAt] in [state] (the server answers
     *  only an ACTIVE plan that has not expired; no seeded user has one). */
    fun givePlan(email: String, expiredAt: Instant = Instant.now().plus(365, ChronoUnit.DAYS), state: String = "ACTIVE") {
        store.userByEmail(email)!!["priority"] = mapOf("autoRenewalEnabled" to true, "createdAt" to now(),
            "expiredAt" to expiredAt.truncatedTo(ChronoUnit.SECONDS).toString(), "isEligibleForFreeReport" to true,
            "language" to "en", "logonId" to email.substringBefore('@'), "metadata" to mapOf("hadTrial" to true, "platform" to "ANDROID"),
            "packageDetail" to mapOf("duration" to 12, "price" to 99.0), "packageId" to "priority-12m", "paymentType" to "CARD",
            "platform" to "ANDROID", "source" to "APP", "startDate" to now().take(10), "subscriptionState" to state,
            "trialExpiredAt" to null, "updatedAt" to null)
    }

    /** A test's own call: the user buys a listing package of [listings] listings, [active] of them active at once
     *  (without one, no listing can be created or activated). */
    fun givePackage(email: String, listings: Int, active: Int) {
        store.userByEmail(email)!!["quota"] = mapOf("LISTING_CREATE" to listings, "LISTING_ACTIVE" to active)
    }

    /** Every plan and package given is taken back: users answer unpaid again, as seeded. */
    fun takeBackPaid() = store.users.all().forEach { it.remove("priority"); it.remove("quota") }

    private fun handle(exchange: HttpExchange) {
        if (exchange.requestURI.rawPath in unreachable) return exchange.close()
        val call = Call(exchange, store)
        val reply = try {
            val path = exchange.requestURI.rawPath
            val matching = routes.filter { it.pattern.matches(path) }
            if (matching.isEmpty()) throw notFound()
            val chosen = matching.firstOrNull { it.method == call.method }
                ?: throw ApiError(405, "method_not_allowed", "Method \"${call.method}\" not allowed.")
            call.checkCsrf()
            call.toReply(chosen.handler(call, chosen.pattern.matchEntire(path)!!.groupValues.drop(1)))
        } catch (e: ApiError) {
            val error = linkedMapOf<String, Any?>("code" to e.code)
            e.detail?.let { error["detail"] = it }
            e.nonField?.let { error["non_field_errors"] = it }
            Reply(e.status, Json.write(mapOf("error" to error)).toByteArray())
        } catch (e: Exception) {
            // Any other exception is answered with 500 and its text in the JSON body, where Django
            // with debugging off sends a generic error page that carries no exception details.
            Reply(500, Json.write(mapOf("error" to mapOf("code" to "internal_server_error", "detail" to e.toString())))
                .toByteArray())
        }
        exchange.responseHeaders.add("Content-Type", "${reply.type}; charset=utf-8")
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        call.outCookies.forEach { exchange.responseHeaders.add("Set-Cookie", it) }
        val noBody = reply.status == 204 || reply.body.isEmpty()
        exchange.sendResponseHeaders(reply.status, if (noBody) -1 else reply.body.size.toLong())
        if (!noBody) exchange.responseBody.use { it.write(reply.body) }
        exchange.close()
        answered += "${call.method} ${call.path}"
    }
}

/** One request: its query, cookies, body and the session it carries. */
class Call(private val exchange: HttpExchange, val store: Store) {
    val method: String = exchange.requestMethod
    val path: String = exchange.requestURI.rawPath
    val query: Map<String, List<String>> = parseForm(exchange.requestURI.rawQuery)
    val outCookies = mutableListOf<String>()
    private val cookies: Map<String, String> = exchange.requestHeaders["Cookie"].orEmpty()
        .flatMap { it.split(';') }
        .mapNotNull { c -> c.indexOf('=').takeIf { it > 0 }?.let { c.substring(0, it).trim() to c.substring(it + 1).trim() } }
        .toMap()
    val body: ByteArray by lazy { exchange.requestBody.readBytes() }

    @Suppress("UNCHECKED_CAST")
    val json: Map<String, Any?> by lazy {
        if (body.isEmpty()) emptyMap()
        else runCatching { Json.parse(body.decodeToString()) }.getOrNull() as? Map<String, Any?>
            ?: throw invalidRequest("JSON parse error.")
    }
    val form: Map<String, List<String>> by lazy { parseForm(body.decodeToString()) }
    private var sessionUser: Row? = cookies["sessionid"]?.let { store.sessions[it] }?.let { store.users[it] }

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
    fun q(name: String): String? = query[name]?.firstOrNull()
    /** Repeated and comma-separated values of a query parameter. */
    fun qs(name: String): List<String> = query[name].orEmpty().flatMap { it.split(',') }.filter { it.isNotEmpty() }
    fun qInt(name: String): Int? = q(name)?.let { it.toIntOrNull() ?: throw invalid(name to "A valid integer is required.") }
    fun qDouble(name: String): Double? = q(name)?.let { it.toDoubleOrNull() ?: throw invalid(name to "A valid number is required.") }

    val user: Row? get() = sessionUser
    fun requireUser(): Row = sessionUser ?: throw notAuthenticated()

    /** Django-style: a session-authenticated unsafe request must echo the csrftoken cookie. */
    fun checkCsrf() {
        // Only GET, HEAD and OPTIONS skip the check here, while Django also counts TRACE as safe.
        // As in Django REST framework's session authentication, a request with no logged-in user
        // is never checked.
        if (sessionUser == null || method in setOf("GET", "HEAD", "OPTIONS")) return
        val sent = header("X-CSRFToken") ?: form["csrfmiddlewaretoken"]?.firstOrNull()
        // The token sent must equal the cookie character for character. Django also accepts a
        // masked token that unmasks to the cookie's secret, and such a token is refused here.
        if (sent == null || sent != cookies["csrftoken"]) throw denied("CSRF Failed: CSRF token missing or incorrect.")
    }

    fun csrfToken(): String = cookies["csrftoken"] ?: store.token().also { outCookies += "csrftoken=$it; Path=/; SameSite=Lax" }

    fun logIn(user: Row) {
        val sessionId = store.token()
        store.sessions[sessionId] = user.pk
        sessionUser = user
        outCookies += "sessionid=$sessionId; Path=/; HttpOnly; SameSite=Lax"
        outCookies += "csrftoken=${store.token()}; Path=/; SameSite=Lax"
    }

    fun logOut() {
        cookies["sessionid"]?.let { store.sessions.remove(it) }
        sessionUser = null
        outCookies += "sessionid=; Path=/; Max-Age=0"
    }

    /** The next-page URL of an offset page, or null on the last page. */
    fun page(items: List<Any?>, limit: Int?, offset: Int?): Map<String, Any?> {
        val from = (offset ?: 0).coerceIn(0, items.size)
        // With no limit, the whole list still comes back in the count/next/results shape. Django
        // REST framework's LimitOffsetPagination, when it has no default limit, answers a plain
        // unpaged list instead.
        val to = if (limit == null) items.size else (from + limit).coerceAtMost(items.size)
        val next = if (to < items.size) {
            val params = query.filterKeys { it != "offset" }.flatMap { (k, vs) -> vs.map { "$k=${enc(it)}" } } + "offset=$to"
            "${store.baseUrl}$path?${params.joinToString("&")}"
        } else null
        // The previous link is always null here, unlike LimitOffsetPagination, which links back
        // whenever the offset is above zero.
        return linkedMapOf("count" to items.size, "next" to next, "previous" to null, "results" to items.subList(from, to))
    }

    fun toReply(result: Any?): Reply = when (result) {
        is Reply -> result
        is Created -> Reply(201, Json.write(result.value).toByteArray())
        NoContent -> Reply(204)
        Unit -> Reply(200)
        else -> Reply(200, Json.write(result).toByteArray())
    }
}

fun enc(s: String): String = java.net.URLEncoder.encode(s, "UTF-8")

fun parseForm(raw: String?): Map<String, List<String>> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
    .map { p -> p.substringBefore('=') to URLDecoder.decode(p.substringAfter('=', ""), "UTF-8") }
    .groupBy({ URLDecoder.decode(it.first, "UTF-8") }, { it.second })

/** The parts of a multipart/form-data body: name to (file name, bytes). */
fun Call.multipart(): Map<String, Pair<String?, ByteArray>> {
    val boundary = header("Content-Type")?.substringAfter("boundary=", "")?.substringBefore(';')?.trim()?.trim('"')
    if (boundary.isNullOrEmpty()) throw invalidRequest("Multipart form parse error - Invalid boundary in multipart: None")
    val text = String(body, Charsets.ISO_8859_1)
    return text.split("--$boundary").mapNotNull { part ->
        val headEnd = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
        val head = part.substring(0, headEnd)
        val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
        val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
        name to (fileName to part.substring(headEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
    }.toMap()
}
