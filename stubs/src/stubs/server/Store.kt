// Stand-in for the app's own server, which can't be had: its in-memory data (seeded from seed.json), JSON and tokens.
package stubs.server

import com.squareup.moshi.Moshi
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

typealias Row = MutableMap<String, Any?>

val Row.pk: Int get() = this["pk"].int()!!
/** The current time as the server writes it (ISO-8601, UTC, whole seconds). */
fun now(): String = Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString()
fun Any?.int(): Int? = (this as? Number)?.toInt() ?: (this as? String)?.toIntOrNull()
fun Any?.dbl(): Double? = (this as? Number)?.toDouble() ?: (this as? String)?.toDoubleOrNull()
fun Any?.str(): String? = this as? String
fun Any?.bool(): Boolean? = this as? Boolean ?: (this as? String)?.toBooleanStrictOrNull()
@Suppress("UNCHECKED_CAST")
fun Any?.list(): List<Any?> = this as? List<Any?> ?: emptyList()
@Suppress("UNCHECKED_CAST")
fun Any?.row(): Row? = (this as? Map<String, Any?>)?.toMutableMap()

object Json {
    private val adapter = Moshi.Builder().build().adapter(Any::class.java)

    /** Parses JSON; whole numbers come back as Int or Long rather than Double. */
    fun parse(text: String): Any? = normalize(adapter.fromJson(text))

    // Moshi's adapter for Any reads every JSON number as a Double, which is why parse needs this
    // step. A whole value whose size is below 9e15 is still held exactly by a Double, so it is
    // turned back into an Int when it fits Int's range and into a Long otherwise. For example, 3.0
    // becomes 3 and 5e9 becomes 5000000000L. A value such as 2.5 stays a Double.
    private fun normalize(v: Any?): Any? = when (v) {
        is Map<*, *> -> v.entries.associateTo(LinkedHashMap<String, Any?>()) { (k, x) -> k as String to normalize(x) }
        is List<*> -> v.mapTo(ArrayList()) { normalize(it) }
        is Double -> if (v % 1.0 == 0.0 && kotlin.math.abs(v) < 9e15) {
            if (v >= Int.MIN_VALUE && v <= Int.MAX_VALUE) v.toInt() else v.toLong()
        } else v
        else -> v
    }

    fun write(v: Any?): String = StringBuilder().also { write(it, v) }.toString()

    private fun write(out: StringBuilder, v: Any?) {
        when (v) {
            null -> out.append("null")
            is String -> {
                out.append('"')
                v.forEach { c ->
                    when {
                        c == '"' -> out.append("\\\"")
                        c == '\\' -> out.append("\\\\")
                        c == '\n' -> out.append("\\n")
                        c < ' ' -> out.append("\\u%04x".format(c.code))
                        else -> out.append(c)
                    }
                }
                out.append('"')
            }
            is Boolean, is Int, is Long -> out.append(v)
            is Number -> v.toDouble().let { if (it % 1.0 == 0.0) out.append(it.toLong()) else out.append(it) }
            is Map<*, *> -> {
                out.append('{')
                v.entries.forEachIndexed { i, (k, x) ->
                    if (i > 0) out.append(',')
                    write(out, k.toString()); out.append(':'); write(out, x)
                }
                out.append('}')
            }
            is Iterable<*> -> {
                out.append('[')
                v.forEachIndexed { i, x -> if (i > 0) out.append(','); write(out, x) }
                out.append(']')
            }
            else -> write(out, v.toString())
        }
    }
}

/** Rows keyed by pk; new rows get the next free pk. */
class Table(rows: List<Any?>) {
    val rows = LinkedHashMap<Int, Row>()
    init { rows.forEach { add(it.row()!!) } }

    fun add(row: Row): Row {
        val pk = row["pk"].int() ?: ((this.rows.keys.maxOrNull() ?: 0) + 1)
        row["pk"] = pk
        rows[pk] = row
        return row
    }

    operator fun get(pk: Int?): Row? = rows[pk]
    fun all(): List<Row> = rows.values.toList()
    fun remove(pk: Int) = rows.remove(pk)
    fun removeIf(test: (Row) -> Boolean) = rows.values.removeIf(test)
}

class Store(seed: Map<String, Any?>, val baseUrl: String) {
    private val random = SecureRandom()
    val users = Table(seed["users"].list())
    val listings = Table(seed["listings"].list())
    val collections = Table(seed["collections"].list())
    val likes = Table(seed["likes"].list())
    val reactions = Table(seed["reactions"].list())
    val subscriptions = Table(seed["subscriptions"].list())
    val feedItems = Table(seed["feed_items"].list())
    val exporters = Table(seed["exporters"].list())
    val places = Table(seed["places"].list())
    val smgListings = seed["smg_listings"].list().mapNotNull { it.row() }
    val schedules = Table(seed["schedules"].list())
    val attendances = Table(seed["attendances"].list())
    val applications = Table(seed["applications"].list())
    val threads = Table(seed["threads"].list())
    val messages = Table(seed["messages"].list())
    val phoneNumbers = Table(seed["phone_numbers"].list())
    val devices = Table(seed["devices"].list())
    val uploads = Table(emptyList())
    val feedback = Table(emptyList())
    val facebookTokens: Map<String, Any?> = seed["facebook_tokens"].row().orEmpty()
    val googleTokens: Map<String, Any?> = seed["google_tokens"].row().orEmpty()
    val forceUpdate: Row = seed["force_update"].row() ?: mutableMapOf()
    val notificationDefaults: Row = seed["notification_defaults"].row() ?: mutableMapOf()

    /** session id to user pk */
    val sessions = mutableMapOf<String, Int>()
    /** one-time codes by email, and everything "sent" (to, code) */
    val codes = mutableMapOf<String, String>()
    val outbox = mutableListOf<Pair<String, String>>()
    private val jwtKey = ByteArray(32).also { random.nextBytes(it) }

    init {
        users.all().forEach { ownCollection(it) }
    }

    fun token(): String = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
    fun code(): String = "%06d".format(random.nextInt(1_000_000))

    fun send(to: String, code: String): String = code.also { outbox += to to it }

    /** Each user has one collection of their own likes; others follow it by its share token. */
    fun ownCollection(user: Row): Row = collections.all().firstOrNull { it["owner"].int() == user.pk }
        ?: collections.add(mutableMapOf("owner" to user.pk, "is_shared" to false, "share_token" to token(),
            "followers" to mutableListOf<Any?>()))

    fun userDto(pk: Int?): Map<String, Any?> {
        val u = users[pk] ?: return mapOf("pk" to (pk ?: 0))
        return linkedMapOf("pk" to u.pk, "email" to u["email"], "full_name" to fullName(u),
            "first_name" to u["first_name"], "last_name" to u["last_name"], "avatar_url" to u["photo"])
    }

    fun fullName(u: Row): String = listOfNotNull(u["first_name"].str(), u["last_name"].str()).joinToString(" ").trim()

    fun jwt(userPk: Int, lifetimeSeconds: Long = 300): String {
        val now = Instant.now().epochSecond
        val header = b64("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val payload = b64(Json.write(mapOf("user_id" to userPk, "iat" to now, "exp" to now + lifetimeSeconds)).toByteArray())
        return "$header.$payload.${b64(sign("$header.$payload"))}"
    }

    /** The user pk of a valid, unexpired token signed here, else null. */
    fun jwtUser(token: String): Int? {
        val parts = token.split('.')
        if (parts.size != 3 || b64(sign("${parts[0]}.${parts[1]}")) != parts[2]) return null
        val payload = Json.parse(Base64.getUrlDecoder().decode(parts[1]).decodeToString()).row() ?: return null
        if ((payload["exp"] as? Number)?.toLong()?.let { it > Instant.now().epochSecond } != true) return null
        return payload["user_id"].int()
    }

    private fun sign(data: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(jwtKey, "HmacSHA256")) }.doFinal(data.toByteArray())

    private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
}
