// Stand-in for the Mapbox geocoding API (v5), which can't be had: forward (autocomplete) and reverse look-ups of the
// places seeded in stubs/resources/seed.json, answered in the API's FeatureCollection shape.
package stubs.server

import java.net.URLDecoder

private fun Row.box(): List<Double>? = this["bbox"].list().map { it.dbl()!! }.takeIf { it.size == 4 }

private fun feature(p: Row): Map<String, Any?> = linkedMapOf<String, Any?>(
    "id" to "${p["type"]}.${p.pk}", "type" to "Feature", "place_type" to listOf(p["type"]), "relevance" to 1,
    "properties" to emptyMap<String, Any?>(), "text" to p["text"], "place_name" to p["place_name"],
    "center" to p["center"], "geometry" to mapOf("type" to "Point", "coordinates" to p["center"]),
).also { f -> p["bbox"]?.let { f["bbox"] = it } }

fun placeRoutes() = listOf(
    route("GET", "/geocoding/v5/[^/]+/([^/]+)\\.json") { (raw) ->
        val text = URLDecoder.decode(raw, "UTF-8").trim()
        val types = qs("types")
        val countries = qs("country").map { it.lowercase() }
        val within = qs("bbox").map { it.toDouble() }.takeIf { it.size == 4 }
        val candidates = store.places.all().filter { p ->
            val (lng, lat) = p["center"].list().map { it.dbl()!! }
            (types.isEmpty() || p["type"] in types) && (countries.isEmpty() || p["country"] in countries) &&
                (within == null || (lng in within[0]..within[2] && lat in within[1]..within[3]))
        }
        val point = Regex("(-?[\\d.]+),(-?[\\d.]+)").matchEntire(text)?.destructured?.let { (x, y) -> x.toDouble() to y.toDouble() }
        val found = if (point != null) {
            // Reverse: the places whose box holds the point, the most precise (smallest box) first.
            candidates.mapNotNull { p -> p.box()?.let { p to it } }
                .filter { (_, b) -> point.first in b[0]..b[2] && point.second in b[1]..b[3] }
                .sortedBy { (_, b) -> (b[2] - b[0]) * (b[3] - b[1]) }.map { it.first }
        } else {
            // Forward: the places with a word of their name that starts with the query.
            val starts = Regex("(^|[ ,])" + Regex.escape(text.lowercase()))
            candidates.filter { starts.containsMatchIn(it["place_name"].str()!!.lowercase()) }
        }
        mapOf("type" to "FeatureCollection", "query" to text.lowercase().split(Regex("[ ,]+")),
            "features" to found.take(qInt("limit") ?: 5).map(::feature), "attribution" to "stand-in")
    },
)
