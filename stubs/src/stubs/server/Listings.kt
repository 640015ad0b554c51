// Stand-in for the app's own server, which can't be had: pins, public listings, likes, shareable collections and
// reactions, SMG ids, the user's own listings, flat image uploads and viewing schedules.
package stubs.server

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import javax.imageio.ImageIO

/**
 * Serves map pins, public listings, likes grouped into shareable collections with reactions, the
 * user's own listings, image uploads and viewing schedules. Own listings change only through
 * applyListingUpdate, which checks choices and the active quota, copies writable keys, and derives
 * category, display price and title. On the first switch to act it stamps published and calls
 * notifySubscribers. Likes and reactions are reached only through collectionFor: owners,
 * followers, or holders of a shared collection's token. Uploads are stored bytes that image rows
 * and photo URLs reference by pk.
 */
private const val ID = "(\\d+)"
private val publicStatuses = setOf("act", "arc", "def", "dis", "new", "pre", "rem")
private val likeStatuses = setOf("LIKE", "DISLIKE")
private val reactionTypes = setOf("THUMBS_UP", "THUMBS_DOWN")
private val categoryOfType = mapOf("APARTMENT" to "APARTMENT", "SINGLE_HOUSE" to "HOUSE", "SHARED_FLAT" to "SHARED",
    "OFFICE" to "INDUSTRY", "COMMERCIAL" to "INDUSTRY", "OPEN_SLOT" to "PARK", "GARAGE_SLOT" to "PARK",
    "BUILDING_LAND" to "PROPERTY")
private val orderFields = mapOf("insertion" to "published", "price_display" to "price_display",
    "number_of_rooms" to "number_of_rooms", "space_display" to "surface_living",
    "bratator_priority_exclusive_until" to "bratator_priority_exclusive_until")
private val publicKeys = listOf("pk", "url", "status", "published", "offer_type", "object_category", "price_display",
    "price_display_type", "short_title", "public_title", "pitch_title", "description_title", "description",
    "number_of_rooms", "floor", "is_furnished", "is_temporary", "street", "zipcode", "city", "state", "country",
    "latitude", "longitude", "agency", "video_url", "tour_url", "website_url", "submit_url", "can_direct_apply",
    "bratator_priority_exclusive_until")
/** Keys of the user's own listing that the app reads and writes (MyListingDTO / MyListingUpdateAdapter). */
private val myKeys = listOf("status", "short_title", "price_display", "rent_net", "rent_charges", "rent_gross",
    "selling_price", "price_unit", "offer_type", "object_type", "moving_date_type", "is_temporary", "moving_date",
    "street", "zipcode", "city", "show_exact_address", "number_of_rooms", "year_built", "year_renovated", "floor",
    "surface_living", "surface_property", "surface_usable", "surface_usable_minimum", "volume", "ceiling_height",
    "maximal_floor_loading", "carrying_capacity_elevator", "is_furnished", "is_selling_furniture", "attributes",
    "description_title", "description", "advertiser_type", "advertiser_company", "advertiser_phone")
private val writableKeys = myKeys - setOf("price_display") + setOf("purchase_token", "exporters", "advertiser_set")

/** Search filters, read from pin query parameters or from a stored subscription. */
class Filters(val value: (String) -> String?, val categories: List<String>, val offers: List<String>,
              val attributes: List<String>)

fun Row.matches(f: Filters): Boolean {
    fun within(key: String, field: String): Boolean {
        val v = this[field].dbl()
        val min = f.value("min_$key")?.toDoubleOrNull()
        val max = f.value("max_$key")?.toDoubleOrNull()
        return (min == null || (v != null && v >= min)) && (max == null || (v != null && v <= max))
    }
    val moving = this["moving_date"].str()
    return within("rooms", "number_of_rooms") && within("space", "surface_living") && within("floor", "floor") &&
        within("year_built", "year_built") && within("price", "price_display") &&
        f.value("is_furnished")?.toBooleanStrictOrNull()?.let { this["is_furnished"] == it } != false &&
        f.value("is_temporary")?.toBooleanStrictOrNull()?.let { this["is_temporary"] == it } != false &&
        f.value("moving_date_from")?.let { moving == null || moving >= it } != false &&
        f.value("moving_date_to")?.let { moving == null || moving <= it } != false &&
        (f.value("with_moving_date_only") != "true" || moving != null) &&
        (f.categories.isEmpty() || this["object_category"] in f.categories) &&
        (f.offers.isEmpty() || this["offer_type"] in f.offers) &&
        this["attributes"].list().containsAll(f.attributes)
}

fun Store.likeOf(userPk: Int?, listingPk: Int): Row? =
    likes.all().firstOrNull { it["user"].int() == userPk && it["listing"].int() == listingPk }

fun Store.imageDto(image: Any?): Map<String, Any?>? {
    val img = image.row() ?: return null
    val upload = uploads[img["pk"].int()]
    val url = upload?.let { "$baseUrl/media/upload/${it.pk}/?v=${it["rotation"]}" } ?: img["url"]
    return linkedMapOf("pk" to img["pk"], "url" to url, "url_listing_search" to (img["url_listing_search"] ?: url),
        "url_org_logo_m" to img["url_org_logo_m"], "caption" to img["caption"])
}

private fun Call.publicListing(l: Row, expand: List<String>, include: List<String>): Map<String, Any?> {
    val out = linkedMapOf<String, Any?>()
    publicKeys.forEach { k -> l[k]?.let { out[k] = it } }
    if (out["url"] == null) out["url"] = "${store.baseUrl}/en/d/flat/${l.pk}/"
    if (l["show_exact_address"] == false) out.remove("street")
    val images = l["images"].list()
    out["cover_image"] = images.firstOrNull()?.let { if ("cover_image" in expand) store.imageDto(it) else it.row()?.get("pk") }
    out["images"] = images.map { if ("images" in expand) store.imageDto(it) else it.row()?.get("pk") }
    if ("documents" in expand) out["documents"] = l["documents"].list()
    val like = user?.let { store.likeOf(it.pk, l.pk) }?.get("status")
    if ("is_liked" in include) out["is_liked"] = like == "LIKE"
    if ("is_disliked" in include) out["is_disliked"] = like == "DISLIKE"
    if ("display_data" in include) out["display_data"] = listOf(listOf("Facts", listOf(
        "Rooms" to "number_of_rooms", "Floor" to "floor", "Living space" to "surface_living",
        "Year built" to "year_built", "Available" to "moving_date").mapNotNull { (label, key) ->
            l[key]?.let { listOf(label, listOf(it.toString())) } }))
    return out
}

private fun Call.listing(pk: Int): Row = store.listings[pk]?.takeIf { it["status"] in publicStatuses } ?: throw notFound()
private fun Call.ownListing(pk: Int): Row =
    store.listings[pk]?.takeIf { it["owner"].int() == requireUser().pk } ?: throw notFound()

private fun Call.collectionFor(pk: Int?, token: String? = null): Row {
    val c = store.collections[pk] ?: throw notFound()
    val me = requireUser().pk
    val member = c["owner"].int() == me || me in c["followers"].list().map { it.int() }
    if (!member && (c["is_shared"] != true || token == null || token != c["share_token"])) throw notFound()
    return c
}

private fun Call.collectionDto(c: Row): Map<String, Any?> = linkedMapOf("pk" to c.pk,
    "owner" to store.userDto(c["owner"].int()),
    "sharing_url" to if (c["is_shared"] == true) "${store.baseUrl}/en/favorite-listing/${c.pk}/share/?share_token=${c["share_token"]}" else null,
    "is_shared" to (c["is_shared"] == true))

private fun Call.likeDto(like: Row): Map<String, Any?> {
    val mine = store.reactions.all().filter { it["like"].int() == like.pk }
    val own = mine.firstOrNull { it["user"].int() == user?.pk }
    return linkedMapOf("pk" to like.pk, "shareable" to like["shareable"], "listing" to like["listing"],
        "status" to like["status"],
        "own_reaction" to own?.let { mapOf("pk" to it.pk, "reaction_type" to it["reaction_type"]) },
        // Every reaction type has its summary, a type nobody picked with count 0.
        "reaction_summaries" to listOf("THUMBS_UP", "THUMBS_DOWN").map { t ->
            mapOf("reaction_type" to t, "count" to mine.count { it["reaction_type"] == t }) })
}

private fun Call.visibleLike(pk: Int): Row {
    val like = store.likes[pk] ?: throw notFound()
    collectionFor(like["shareable"].int())
    return like
}

fun Store.myListingDto(l: Row): Map<String, Any?> {
    val out = linkedMapOf<String, Any?>("pk" to l.pk)
    myKeys.forEach { k -> out[k] = l[k] }
    val images = l["images"].list().map { imageDto(it) }
    out["images"] = images
    out["cover_image"] = images.firstOrNull()
    out["public_address"] = listOfNotNull(l["street"].str(), listOfNotNull(l["zipcode"], l["city"]).joinToString(" ")
        .takeIf { it.isNotBlank() }).joinToString(", ")
    out["num_applications"] = applications.all().count { it["flat"].int() == l.pk }
    return out
}

/** Quotas of the user that are used up (the limits of a listing package on created and on active listings; none without one). */
fun Store.depletedQuotas(user: Row): List<String> {
    val own = listings.all().filter { it["owner"].int() == user.pk }
    val limits = user["quota"].row().orEmpty()
    return listOfNotNull(
        "LISTING_CREATE".takeIf { q -> own.size >= (limits[q].int() ?: 0) },
        "LISTING_ACTIVE".takeIf { q -> own.count { it["status"] == "act" } >= (limits[q].int() ?: 0) })
}

private fun Call.applyListingUpdate(l: Row, body: Map<String, Any?>) {
    body["offer_type"]?.let { if (it !in setOf("RENT", "SALE")) throw invalid("offer_type" to "\"$it\" is not a valid choice.") }
    body["object_type"]?.let { if (it !in categoryOfType) throw invalid("object_type" to "\"$it\" is not a valid choice.") }
    body["status"]?.let { s ->
        if (s !in setOf("new", "act", "dis", "rem", "arc")) throw invalid("status" to "\"$s\" is not a valid choice.")
        if (s == "act" && l["status"] != "act" && "LISTING_ACTIVE" in store.depletedQuotas(requireUser()))
            throw ApiError(403, "quota_depleted", "You have reached the number of active listings of your plan.")
    }
    body.filterKeys { it in writableKeys }.forEach { (k, v) -> l[k] = v }
    body["images"]?.let { imgs ->
        l["images"] = imgs.list().map { i ->
            val pk = i.row()?.get("pk").int()
            val known = store.uploads[pk] ?: l["images"].list().firstOrNull { it.row()?.get("pk").int() == pk }
                ?: throw invalid("images" to "Invalid pk \"$pk\" - object does not exist.")
            mutableMapOf("pk" to pk, "caption" to (i.row()?.get("caption") ?: known.row()?.get("caption")))
        }
    }
    l["object_category"] = categoryOfType[l["object_type"]] ?: l["object_category"]
    l["price_display"] = l["rent_gross"] ?: l["selling_price"] ?: l["price_display"]
    l["price_display_type"] = if (l["price_unit"] in setOf("yearlym2", "sellm2")) "M2" else "TOTAL"
    l["public_title"] = l["short_title"]
    if (l["status"] == "act" && l["published"] == null) {
        l["published"] = now()
        store.notifySubscribers(l)
    }
}

/** A newly active listing becomes a feed item of every active subscription it matches. */
fun Store.notifySubscribers(l: Row) {
    val lat = l["latitude"].dbl() ?: return
    val lng = l["longitude"].dbl() ?: return
    subscriptions.all().filter { s -> s["active"] == true && s["user"].int() != l["owner"].int() && s.covers(lat, lng) &&
        l.matches(s.filters()) }.forEach { s ->
        feedItems.add(mutableMapOf("user" to s["user"], "listing" to l.pk, "type" to "SUBSCRIPTION",
            "created" to now()))
    }
}

private fun rotate(bytes: ByteArray, degrees: Int): ByteArray? {
    val src = runCatching { ImageIO.read(ByteArrayInputStream(bytes)) }.getOrNull() ?: return null
    val quarter = ((degrees / 90) % 4 + 4) % 4
    val w = src.width
    val h = src.height
    val out = java.awt.image.BufferedImage(if (quarter % 2 == 1) h else w, if (quarter % 2 == 1) w else h,
        java.awt.image.BufferedImage.TYPE_INT_ARGB)
    for (y in 0 until h) for (x in 0 until w) {
        val (nx, ny) = when (quarter) { 1 -> h - 1 - y to x; 2 -> w - 1 - x to h - 1 - y; 3 -> y to w - 1 - x; else -> x to y }
        out.setRGB(nx, ny, src.getRGB(x, y))
    }
    return ByteArrayOutputStream().also { ImageIO.write(out, "png", it) }.toByteArray()
}

private fun Store.scheduleDto(s: Row): Map<String, Any?> = linkedMapOf("pk" to s.pk,
    "additional_info" to s["additional_info"], "attend_url" to "$baseUrl/en/viewing/${s.pk}/attend/",
    "auto_invite" to (s["auto_invite"] ?: false),
    "events" to s["events"].list().map { e -> val ev = e.row()!!
        linkedMapOf("pk" to ev["pk"], "start" to ev["start"], "end" to ev["end"],
            "attendees_count" to attendances.all().count { it["event"].int() == ev["pk"].int() && it["status"] == "accepted" }) },
    "listing_id" to s["listing_id"], "num_slots" to s["num_slots"])

private fun Call.saveSchedule(s: Row, body: Map<String, Any?>) {
    body["listing_id"]?.let { ownListing(it.int() ?: throw invalid("listing_id" to "A valid integer is required.")) }
    listOf("additional_info", "auto_invite", "num_slots", "listing_id").forEach { k -> if (k in body) s[k] = body[k] }
    if ("events" in body) {
        var next = (store.schedules.all().flatMap { it["events"].list() }.mapNotNull { it.row()?.get("pk").int() }.maxOrNull() ?: 0) + 1
        val events = body["events"].list().map { e ->
            val ev = e.row() ?: throw invalid("events" to "Expected a list of items.")
            val start = ev["start"].str()?.let { runCatching { OffsetDateTime.parse(it).toInstant().toString() }.getOrNull() }
                ?: throw invalid("events" to "start: Datetime has wrong format.")
            val known = ev["pk"].int()?.takeIf { pk -> s["events"].list().any { it.row()?.get("pk").int() == pk } }
            val end = ev["end"].str()?.let { runCatching { OffsetDateTime.parse(it).toInstant().toString() }.getOrNull() }
            mutableMapOf("pk" to (known ?: next++), "start" to start, "end" to end)
        }
        val kept = events.map { it["pk"].int() }.toSet()
        store.attendances.removeIf { it["schedule"].int() == s["pk"].int() && it["event"].int() !in kept }
        s["events"] = events
    }
}

fun listingRoutes(): List<Route> = listOf(
    route("GET", "/api/v1/pin/") {
        val north = qDouble("north") ?: throw invalid("north" to "This field is required.")
        val south = qDouble("south") ?: throw invalid("south" to "This field is required.")
        val east = qDouble("east") ?: throw invalid("east" to "This field is required.")
        val west = qDouble("west") ?: throw invalid("west" to "This field is required.")
        val filters = Filters({ q(it) }, qs("object_category"), qs("offer_type"), qs("attribute"))
        val likeFilter = qs("like_status")
        var found = store.listings.all().filter { l ->
            val lat = l["latitude"].dbl()
            val lng = l["longitude"].dbl()
            val like = when (store.likeOf(user?.pk, l.pk)?.get("status")) { "LIKE" -> "LIKED"; "DISLIKE" -> "DISLIKED"; else -> "NONE" }
            l["status"] == "act" && lat != null && lng != null && lat in south..north && lng in west..east &&
                (likeFilter.isEmpty() || like in likeFilter) && l.matches(filters)
        }
        q("ordering")?.let { o ->
            val field = orderFields[o.removePrefix("-")] ?: throw invalid("ordering" to "Select a valid choice. $o is not one of the available choices.")
            val byValue = Comparator<Row> { a, b -> compareValues(a[field].dbl() ?: a[field].str()?.let { Instant.parse(it).epochSecond.toDouble() },
                b[field].dbl() ?: b[field].str()?.let { Instant.parse(it).epochSecond.toDouble() }) }
            found = found.sortedWith(compareBy<Row> { it[field] == null }.then(if (o.startsWith("-")) byValue.reversed() else byValue))
        }
        found.take(qInt("max_count") ?: found.size).map { l ->
            val like = store.likeOf(user?.pk, l.pk)?.get("status")
            linkedMapOf("pk" to l.pk, "latitude" to l["latitude"], "longitude" to l["longitude"],
                "is_liked" to (like == "LIKE"), "is_disliked" to (like == "DISLIKE"), "price_display" to l["price_display"],
                "price_display_type" to l["price_display_type"],
                "bratator_priority_exclusive_until" to l["bratator_priority_exclusive_until"])
        }
    },
    route("GET", "/api/v1/public-listing/") {
        val pks = qs("pk").map { it.toIntOrNull() ?: throw invalid("pk" to "Enter a whole number.") }.toSet()
        val statuses = qs("status").ifEmpty { listOf("act") }
        val found = store.listings.all().filter { (pks.isEmpty() || it.pk in pks) && it["status"] in statuses && it["status"] in publicStatuses }
        page(found.map { publicListing(it, qs("expand"), qs("include")) }, qInt("limit"), qInt("offset"))
    },
    route("GET", "/api/v1/public-listing/$ID/") { (pk) ->
        val l = listing(pk.toInt())
        if (user?.pk != l["owner"].int()) l["clicks"] = (l["clicks"].int() ?: 0) + 1
        publicListing(l, qs("expand"), qs("include"))
    },
    route("GET", "/api/v1/public-listing/$ID/similar/") { (pk) ->
        val l = listing(pk.toInt())
        val lat = l["latitude"].dbl() ?: 0.0
        val lng = l["longitude"].dbl() ?: 0.0
        store.listings.all().filter { it.pk != l.pk && it["status"] == "act" && it["offer_type"] == l["offer_type"] &&
            it["object_category"] == l["object_category"] && it["latitude"] != null }
            .sortedBy { (it["latitude"].dbl()!! - lat).let { d -> d * d } + (it["longitude"].dbl()!! - lng).let { d -> d * d } }
            .take(5).map { publicListing(it, qs("expand"), qs("include")) }
    },
    route("POST", "/api/v1/public-listing/$ID/resetlike/") { (pk) ->
        val like = store.likeOf(requireUser().pk, pk.toInt()) ?: throw notFound()
        store.likes.remove(like.pk)
        store.reactions.removeIf { it["like"].int() == like.pk }
        Unit
    },
    route("GET", "/api/v1/listing-like/") {
        val c = collectionFor(qInt("shareable") ?: throw invalid("shareable" to "This field is required."))
        val statuses = qs("listing_status")
        var found = store.likes.all().filter { l -> l["shareable"].int() == c.pk &&
            (q("status") == null || l["status"] == q("status")) &&
            (statuses.isEmpty() || store.listings[l["listing"].int()]?.get("status") in statuses) }
        found = if (q("ordering") == "pk") found.sortedBy { it.pk } else found.sortedByDescending { it.pk }
        page(found.map { likeDto(it) }, qInt("limit"), qInt("offset"))
    },
    route("POST", "/api/v1/listing-like/") {
        val me = requireUser()
        val listingPk = json["listing"].int() ?: throw invalid("listing" to "This field is required.")
        val status = json["status"].str()
        if (store.listings[listingPk] == null) throw invalid("listing" to "Invalid pk \"$listingPk\" - object does not exist.")
        if (status !in likeStatuses) throw invalid("status" to "\"$status\" is not a valid choice.")
        val like = store.likeOf(me.pk, listingPk)
            ?: store.likes.add(mutableMapOf("user" to me.pk, "listing" to listingPk, "shareable" to store.ownCollection(me).pk))
        like["status"] = status
        Created(likeDto(like))
    },
    route("GET", "/api/v1/listing-like/$ID/reaction/") { (pk) ->
        val like = visibleLike(pk.toInt())
        val expand = qs("expand")
        page(store.reactions.all().filter { it["like"].int() == like.pk }.map { r ->
            linkedMapOf("pk" to r.pk, "created" to r["created"], "reaction_type" to r["reaction_type"],
                "user" to if ("user" in expand) store.userDto(r["user"].int()) else r["user"])
        }, qInt("limit"), qInt("offset"))
    },
    route("POST", "/api/v1/listing-like/$ID/reaction/") { (pk) ->
        val like = visibleLike(pk.toInt())
        val type = json["reaction_type"].str()
        if (type !in reactionTypes) throw invalid("reaction_type" to "\"$type\" is not a valid choice.")
        val me = requireUser().pk
        val r = store.reactions.all().firstOrNull { it["like"].int() == like.pk && it["user"].int() == me }
            ?: store.reactions.add(mutableMapOf("like" to like.pk, "user" to me))
        r["reaction_type"] = type
        r["created"] = now()
        Created(mapOf("pk" to r.pk, "reaction_type" to type))
    },
    route("DELETE", "/api/v1/listing-like/$ID/reaction/$ID/") { (likePk, pk) ->
        val like = visibleLike(likePk.toInt())
        val r = store.reactions[pk.toInt()]?.takeIf { it["like"].int() == like.pk && it["user"].int() == requireUser().pk }
            ?: throw notFound()
        store.reactions.remove(r.pk)
        NoContent
    },
    route("GET", "/api/v1/shareable/") {
        val me = requireUser()
        store.ownCollection(me)
        val mine = store.collections.all().filter { it["owner"].int() == me.pk || me.pk in it["followers"].list().map { f -> f.int() } }
            .sortedBy { if (it["owner"].int() == me.pk) 0 else 1 }
        page(mine.map { collectionDto(it) }, qInt("limit"), qInt("offset"))
    },
    route("GET", "/api/v1/shareable/$ID/") { (pk) -> collectionDto(collectionFor(pk.toInt(), q("share_token"))) },
    route("PATCH", "/api/v1/shareable/$ID/") { (pk) ->
        val c = collectionFor(pk.toInt())
        if (c["owner"].int() != requireUser().pk) throw denied()
        val shared = json["is_shared"].bool() ?: throw invalid("is_shared" to "This field is required.")
        if (!shared && c["is_shared"] == true) {
            c["share_token"] = store.token()
            c["followers"] = mutableListOf<Any?>()
        }
        c["is_shared"] = shared
        collectionDto(c)
    },
    route("POST", "/api/v1/shareable/$ID/follow/") { (pk) ->
        val c = collectionFor(pk.toInt(), q("share_token") ?: throw invalid("share_token" to "This field is required."))
        val me = requireUser().pk
        if (c["owner"].int() == me) throw invalidRequest("You cannot follow your own collection.")
        if (me !in c["followers"].list().map { it.int() }) c["followers"] = c["followers"].list() + me
        Unit
    },
    route("POST", "/api/v1/shareable/$ID/unfollow/") { (pk) ->
        val c = collectionFor(pk.toInt())
        val me = requireUser().pk
        if (me !in c["followers"].list().map { it.int() }) throw invalidRequest("You do not follow this collection.")
        c["followers"] = c["followers"].list().filter { it.int() != me }
        Unit
    },
    route("GET", "/api/v1/smg-listing/") {
        val ids = qs("flat_ids").mapNotNull { it.toIntOrNull() }.toSet()
        store.smgListings.filter { it["flat_id"].int() in ids }
    },
    route("GET", "/api/v1/listing/") {
        val me = requireUser()
        val own = store.listings.all().filter { it["owner"].int() == me.pk }.sortedByDescending { it.pk }
        page(own.map { store.myListingDto(it) }, qInt("limit"), qInt("offset"))
    },
    route("POST", "/api/v1/listing/") {
        val me = requireUser()
        if ("LISTING_CREATE" in store.depletedQuotas(me))
            throw ApiError(403, "quota_depleted", "You have reached the number of listings of your plan.")
        if (json["offer_type"] == null) throw invalid("offer_type" to "This field is required.")
        val l = mutableMapOf<String, Any?>("owner" to me.pk, "status" to "new")
        applyListingUpdate(l, json)
        store.listings.add(l)
        Created(store.myListingDto(l))
    },
    route("GET", "/api/v1/listing/$ID/") { (pk) -> store.myListingDto(ownListing(pk.toInt())) },
    route("PATCH", "/api/v1/listing/$ID/") { (pk) ->
        val l = ownListing(pk.toInt())
        applyListingUpdate(l, json)
        store.myListingDto(l)
    },
    route("GET", "/api/v1/listing/$ID/clicks/") { (pk) -> mapOf("total_clicks" to (ownListing(pk.toInt())["clicks"].int() ?: 0)) },
    route("GET", "/([a-z]{2})/my/flat/$ID/extend/") { (lang, pk) ->
        val l = ownListing(pk.toInt())
        val until = Instant.now().plus(30, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS)
        l["expires"] = until.toString()
        if (l["status"] == "dis") applyListingUpdate(l, mapOf("status" to "act"))
        htmlPage(lang, "Listing extended", listOf("${l["short_title"] ?: "Listing ${l.pk}"} is online until $until."))
    },
    route("POST", "/api/v1/upload/flat_image/") {
        val me = requireUser()
        val (name, bytes) = multipart()["payload"] ?: throw invalid("payload" to "No file was submitted.")
        if (bytes.isEmpty()) throw invalid("payload" to "The submitted file is empty.")
        val up = store.uploads.add(mutableMapOf("owner" to me.pk, "name" to name, "data" to bytes, "rotation" to 0))
        Created(store.imageDto(mapOf("pk" to up.pk)))
    },
    route("POST", "/api/v1/upload/flat_image/$ID/rotate/") { (pk) ->
        val up = store.uploads[pk.toInt()]?.takeIf { it["owner"].int() == requireUser().pk } ?: throw notFound()
        val degrees = json["degrees"].int()?.takeIf { it % 90 == 0 } ?: throw invalid("degrees" to "A multiple of 90 is required.")
        rotate(up["data"] as ByteArray, degrees)?.let { up["data"] = it }
        up["rotation"] = ((up["rotation"].int()!! + degrees) % 360 + 360) % 360
        store.imageDto(mapOf("pk" to up.pk))
    },
    route("GET", "/media/upload/$ID/") { (pk) ->
        val up = store.uploads[pk.toInt()] ?: throw notFound()
        Reply(200, up["data"] as ByteArray, "application/octet-stream")
    },
    route("GET", "/api/v1/schedule/") {
        val l = ownListing(qInt("listing") ?: throw invalid("listing" to "This field is required."))
        page(store.schedules.all().filter { it["listing_id"].int() == l.pk }.map { store.scheduleDto(it) }, qInt("limit"), qInt("offset"))
    },
    route("POST", "/api/v1/schedule/") {
        val listingPk = json["listing_id"].int() ?: throw invalid("listing_id" to "This field is required.")
        if (store.schedules.all().any { it["listing_id"].int() == listingPk }) throw invalid("listing_id" to "This listing already has a schedule.")
        val s = mutableMapOf<String, Any?>("events" to emptyList<Any?>())
        saveSchedule(s, json)
        store.schedules.add(s)
        Created(store.scheduleDto(s))
    },
    route("PATCH", "/api/v1/schedule/$ID/") { (pk) ->
        val s = store.schedules[pk.toInt()] ?: throw notFound()
        ownListing(s["listing_id"].int()!!)
        saveSchedule(s, json - "listing_id")
        store.scheduleDto(s)
    },
    route("GET", "/api/v1/attendance/") {
        val s = store.schedules[qInt("schedule")] ?: throw invalid("schedule" to "Select a valid choice.")
        ownListing(s["listing_id"].int()!!)
        val event = qInt("event")
        val found = store.attendances.all().filter { a -> a["schedule"].int() == s.pk &&
            (event == null || a["event"].int() == event) && (q("status") == null || a["status"] == q("status")) }
        page(found.map { a -> linkedMapOf("user" to if ("user" in qs("expand")) store.userDto(a["user"].int()) else a["user"],
            "phone_number" to a["phone_number"]) }, qInt("limit"), qInt("offset"))
    },
)
