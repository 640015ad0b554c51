// Stand-in for the app's own server, which can't be had: search subscriptions and their feed, contact requests,
// applications, threads, messages and unread counts, quotas and exporters.
package stubs.server

import java.time.Instant

private val subscriptionKeys = listOf("name", "active", "offer_types", "object_categories", "lat", "lng", "radius",
    "north", "east", "south", "west", "min_rooms", "max_rooms", "min_space", "max_space", "min_floor", "max_floor",
    "min_year_built", "max_year_built", "min_price", "max_price", "is_furnished", "is_temporary", "moving_date_from",
    "moving_date_to")

fun Row.filters(): Filters = Filters({ this[it]?.toString() }, this["object_categories"].list().map { it.toString() },
    this["offer_types"].list().map { it.toString() }, emptyList())

/** Inside the subscription's circle when it has one, else inside its bounding box. */
fun Row.covers(lat: Double, lng: Double): Boolean {
    val cLat = this["lat"].dbl()
    val cLng = this["lng"].dbl()
    val radius = this["radius"].dbl()
    if (cLat != null && cLng != null && radius != null) {
        val dLat = Math.toRadians(lat - cLat)
        val dLng = Math.toRadians(lng - cLng)
        val a = Math.sin(dLat / 2).let { it * it } +
            Math.cos(Math.toRadians(cLat)) * Math.cos(Math.toRadians(lat)) * Math.sin(dLng / 2).let { it * it }
        return 2 * 6_371_000 * Math.asin(Math.sqrt(a)) <= radius
    }
    return lat in this["south"].dbl()!!..this["north"].dbl()!! && lng in this["west"].dbl()!!..this["east"].dbl()!!
}

private fun subscriptionDto(s: Row): Map<String, Any?> =
    linkedMapOf<String, Any?>("pk" to s.pk, "created" to s["created"]).also { out -> subscriptionKeys.forEach { out[it] = s[it] } }

private fun Call.validSubscription(body: Map<String, Any?>): Map<String, Any?> {
    if (body["name"].str().isNullOrBlank()) throw invalid("name" to "This field may not be blank.")
    listOf("north", "east", "south", "west").forEach { if (body[it].dbl() == null) throw invalid(it to "A valid number is required.") }
    if (body["north"].dbl()!! < body["south"].dbl()!!) throw invalid("north" to "North must lie north of south.")
    if (listOf("lat", "lng", "radius").count { body[it] != null } in 1..2) throw invalidRequest("A circle needs lat, lng and radius.")
    body["offer_types"].list().forEach { if (it !in setOf("RENT", "SALE")) throw invalid("offer_types" to "\"$it\" is not a valid choice.") }
    return body.filterKeys { it in subscriptionKeys } + ("active" to (body["active"].bool() ?: true))
}

private fun Call.ownSubscription(pk: String): Row =
    store.subscriptions[pk.toInt()]?.takeIf { it["user"].int() == requireUser().pk } ?: throw notFound()

/** The role the user has in a thread: applicant, or advertiser as the owner of its listing. */
private fun Store.role(thread: Row, userPk: Int): String? = when (userPk) {
    thread["applicant"].int() -> "applicant"
    listings[thread["listing"].int()]?.get("owner").int() -> "advertiser"
    else -> null
}

fun Store.unread(thread: Row, userPk: Int): Int = messages.all().count { m ->
    m["thread"].int() == thread.pk && m["sender"].int() != userPk && userPk !in m["read_by"].list().map { it.int() }
}

fun Store.addMessage(thread: Row, senderPk: Int, text: String) {
    messages.add(mutableMapOf("thread" to thread.pk, "sender" to senderPk, "text" to text,
        "created" to Instant.now().toString(), "read_by" to mutableListOf<Any?>(senderPk)))
}

private fun Call.participant(): Int {
    val me = requireUser().pk
    if (qInt("participant") != me) throw denied()
    return me
}

fun alertRoutes(): List<Route> = listOf(
    route("GET", "/api/v1/subscription/") {
        val mine = store.subscriptions.all().filter { it["user"].int() == requireUser().pk }
            .sortedBy { it["created"].str() }
        (if (q("ordering") == "created") mine else mine.reversed()).map { subscriptionDto(it) }
    },
    route("POST", "/api/v1/subscription/") {
        val s = (validSubscription(json) + mapOf("user" to requireUser().pk, "created" to Instant.now().toString())).toMutableMap()
        Created(subscriptionDto(store.subscriptions.add(s)))
    },
    route("PUT", "/api/v1/subscription/(\\d+)/") { (pk) ->
        val s = ownSubscription(pk)
        val valid = validSubscription(json)
        subscriptionKeys.forEach { s[it] = valid[it] }
        subscriptionDto(s)
    },
    route("PATCH", "/api/v1/subscription/(\\d+)/") { (pk) ->
        val s = ownSubscription(pk)
        s["active"] = json["active"].bool() ?: throw invalid("active" to "Must be a valid boolean.")
        subscriptionDto(s)
    },
    route("DELETE", "/api/v1/subscription/(\\d+)/") { (pk) ->
        store.subscriptions.remove(ownSubscription(pk).pk)
        NoContent
    },
    route("GET", "/api/v1/feed-item/") {
        val mine = store.feedItems.all().filter { it["user"].int() == requireUser().pk }.sortedBy { it["created"].str() }
        val ordered = if (q("ordering") == "created") mine else mine.reversed()
        page(ordered.map { linkedMapOf("pk" to it.pk, "created" to it["created"], "listing" to it["listing"], "type" to it["type"]) },
            qInt("limit"), qInt("offset"))
    },
    route("DELETE", "/api/v1/feed-item/(\\d+)/") { (pk) ->
        val me = requireUser().pk
        store.feedItems[pk.toInt()]?.takeIf { it["user"].int() == me } ?: throw notFound()
        store.feedItems.remove(pk.toInt())
        NoContent
    },
    route("POST", "/api/v1/feed-item/delete-all/") {
        val me = requireUser().pk
        store.feedItems.removeIf { it["user"].int() == me }
        Unit
    },
    route("GET", "/api/v1/application/") {
        val me = requireUser().pk
        store.applications.all().filter { it["applicant"].int() == me && (q("status") == null || it["status"] == q("status")) }
            .map { mapOf("pk" to it.pk, "flat" to it["flat"], "status" to it["status"]) }
    },
    route("POST", "/api/v1/application/") {
        val flat = json["flat"].int()?.let { store.listings[it] }?.takeIf { it["status"] == "act" }
            ?: throw invalid("flat" to "Invalid pk \"${json["flat"]}\" - object does not exist.")
        val email = json["email"].str()?.trim()
        if (email.isNullOrEmpty() || !email.contains('@')) throw invalid("email" to "Enter a valid email address.")
        val text = json["text"].str()?.takeIf { it.isNotBlank() } ?: throw invalid("text" to "This field may not be blank.")
        val me = user
        store.applications.add((json.filterKeys { it != "create_subscription" } +
            mapOf("applicant" to me?.pk, "status" to "new", "created" to Instant.now().toString())).toMutableMap())
        if (me != null) {
            val thread = store.threads.all().firstOrNull { it["listing"].int() == flat.pk && it["applicant"].int() == me.pk }
                ?: store.threads.add(mutableMapOf("listing" to flat.pk, "applicant" to me.pk))
            store.addMessage(thread, me.pk, text)
            if (json["create_subscription"] == true) {
                val lat = flat["latitude"].dbl()
                val lng = flat["longitude"].dbl()
                if (lat != null && lng != null) store.subscriptions.add(mutableMapOf("user" to me.pk,
                    "created" to Instant.now().toString(), "name" to (flat["city"] ?: "Alert"), "active" to true,
                    "offer_types" to listOfNotNull(flat["offer_type"]), "object_categories" to listOfNotNull(flat["object_category"]),
                    "north" to lat + 0.02, "south" to lat - 0.02, "east" to lng + 0.03, "west" to lng - 0.03))
            }
        }
        Created(json)
    },
    route("GET", "/api/v1/thread/") {
        val me = requireUser().pk
        val listing = qInt("listing")
        val role = q("role")
        val found = store.threads.all().filter { t ->
            (listing == null || t["listing"].int() == listing) && store.role(t, me).let { it != null && (role == null || it == role) }
        }
        page(found.map { mapOf("pk" to it.pk) }, qInt("limit"), qInt("offset"))
    },
    route("GET", "/api/v1/message/") {
        val me = requireUser().pk
        val threads = store.threads.all().filter { t -> store.role(t, me).let { it != null && (q("role") == null || it == q("role")) } }
            .map { it.pk }.toSet()
        page(store.messages.all().filter { it["thread"].int() in threads }.sortedByDescending { it["created"].str() }
            .map { mapOf("pk" to it.pk, "thread" to it["thread"], "text" to it["text"], "created" to it["created"]) },
            qInt("limit"), qInt("offset"))
    },
    route("GET", "/api/v1/unread-state/groupby/role/") {
        val me = participant()
        listOf("applicant", "advertiser").map { role ->
            mapOf("role" to role, "unread_count" to store.threads.all().filter { store.role(it, me) == role }.sumOf { store.unread(it, me) })
        }
    },
    route("GET", "/api/v1/unread-state/groupby/listing/internal/") {
        val me = participant()
        store.threads.all().filter { store.role(it, me) == (q("role") ?: "advertiser") }.groupBy { it["listing"].int() }
            .map { (listing, ts) ->
                val (assistant, user) = ts.filter { store.unread(it, me) > 0 }.partition { it["assistant"] == true }
                mapOf("listing" to listing, "unread_user_chats" to user.size, "unread_assistant_chats" to assistant.size)
            }
    },
    route("GET", "/api/v1/quota/") {
        val asked = qs("quota")
        val depleted = store.depletedQuotas(requireUser())
        val shown = if (q("depleted") == "true") depleted else asked
        shown.filter { asked.isEmpty() || it in asked }.map { mapOf("quota" to it, "depleted" to (it in depleted)) }
    },
    route("GET", "/api/v1/exporter/") {
        requireUser()
        store.exporters.all().filter { e ->
            q("is_active")?.let { e["is_active"] == it.toBoolean() } != false && q("is_private")?.let { e["is_private"] == it.toBoolean() } != false
        }.map { mapOf("pk" to it.pk, "title" to it["title"]) }
    },
)
