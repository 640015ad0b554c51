/*
 * Wraps Mapbox geocoding limited to country CH in the current language. searchPlaces
 * reverse-geocodes a map area to at most one Place and picks coarser feature types for wider
 * areas, while searchAddresses autocompletes a text query into a list. Both turn Retrofit
 * callbacks into suspend results and cancel the request when the coroutine is cancelled. Each
 * CarmenFeature becomes a Place through createPlace, which needs a text and either a bbox or a
 * point.
 */
package app.core

import android.content.res.Resources
import ch.bratator.android.MapDefaults
import ch.bratator.android.R
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Coordinate
import ch.bratator.android.model.Place
import ch.bratator.android.model.kilometers
import app.coroutines.distanceKm
import app.coroutines.midpoint
import app.coroutines.northEastCorner
import app.coroutines.northWestCorner
import app.coroutines.toCoordinate
import app.coroutines.toPoint
import com.mapbox.api.geocoding.v5.MapboxGeocoding
import com.mapbox.api.geocoding.v5.models.CarmenFeature
import com.mapbox.api.geocoding.v5.models.GeocodingResponse
import com.mapbox.geojson.Point
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class PlaceLookup(
    private val resources: Resources,
    private val localeUtil: LocaleManager,
) {

    /**
     * Every request starts from the same token, country filter and language, and callers add the
     * types, query and limit.
     */
    private fun createLanguageBuilder() =
        MapboxGeocoding.builder()
            .accessToken(resources.getString(R.string.mapbox_access_token))
            .country("CH")
            .languages(localeUtil.currentLanguage)
            // The "bratator.baseUrl" setting, as in ApiUrls, sends the requests to that server instead.
            .apply { System.getProperty("bratator.baseUrl")?.let { baseUrl(it) } }

    /**
     * Returns null when the feature has no bbox, so createPlace falls back to the feature's point.
     */
    private fun extractBounds(m: CarmenFeature): Bounds? =
        m.bbox()?.let { b ->
            Bounds(
                south = b.south(),
                west = b.west(),
                north = b.north(),
                east = b.east()
            )
        }

    /**
     * Round-trips the geometry through GeoJSON to read it as a Point, and gives null when the
     * feature has no geometry.
     */
    private fun extractCoordinate(m: CarmenFeature): Coordinate? =
        m.geometry()?.toJson()?.let { point ->
            Point.fromJson(point)?.toCoordinate()
        }

    // Strips the trailing ", <country>" part from the feature's name
    private fun extractAddress(m: CarmenFeature): String? =
        m.placeName()?.removeSuffix(", " + resources.getString(R.string.country_name))

    private fun createPlace(m: CarmenFeature): Place? {
        // Features without a text are rejected, which lets the callers' firstNotNullOfOrNull and
        // mapNotNull skip them.
        val phrase: String = m.text() ?: return null
        // Without a bbox, a box of 0.05 degrees on each side of the point is used; a point at
        // 47.0, 8.0 gives latitudes 46.95 to 47.05 and longitudes 7.95 to 8.05. With neither a
        // bbox nor a point, there is no place.
        val bounds = extractBounds(m) ?: extractCoordinate(m)?.let { c ->
            Bounds(
                south = c.latitude - 0.05,
                west = c.longitude - 0.05,
                north = c.latitude + 0.05,
                east = c.longitude + 0.05
            )
        } ?: return null

        // The address falls back to the feature text, and only the first of the feature's place
        // types is kept.
        return Place(
            extractAddress(m) ?: phrase,
            phrase,
            bounds,
            m.placeType()?.firstOrNull(),
        )
    }

    /**
     * Finds the first place matching the given [bounds], near [coordinate] or the center of [bounds].
     */
    suspend fun searchPlaces(bounds: Bounds, coordinate: Coordinate? = null): Place? = suspendCancellableCoroutine { cont ->
        val radius = bounds.northEastCorner().distanceKm(bounds.northWestCorner())
        // The same point, the given coordinate or else the center of bounds, serves as both the
        // proximity bias and the reverse-geocoding query.
        val builder = createLanguageBuilder()
            .proximity((coordinate ?: bounds.midpoint()).toPoint())
            .query((coordinate ?: bounds.midpoint()).toPoint())
        // The radius is the width along the northern edge, and wider areas allow only coarser
        // types: 150 km gives country only, 50 km adds region, and 20 km also adds place.
        val layerizedBuilder = when {
            radius > 120.kilometers -> builder.geocodingTypes("country")
            radius >= 35.kilometers -> builder.geocodingTypes("country", "region")
            else -> builder.geocodingTypes("country", "region", "place")
        }
        // The bbox takes west, south, east, north order, and limit 1 with score reverse mode asks
        // for the single best-scoring feature.
        val call = layerizedBuilder
            .bbox(
                bounds.west,
                bounds.south,
                bounds.east,
                bounds.north,
            )
            .limit(1)
            .reverseMode("score")
            .build()

        call.enqueueCall(object : Callback<GeocodingResponse> {
            override fun onResponse(call: Call<GeocodingResponse>, r: Response<GeocodingResponse>) {
                // Takes the first feature that converts to a Place, and an empty or missing body
                // yields null.
                val place = r.body()?.features()
                    ?.firstNotNullOfOrNull { createPlace(it) }
                cont.resume(place)
            }

            override fun onFailure(call: Call<GeocodingResponse>, t: Throwable) {
                // A failed request resumes with null rather than an exception, so callers see the
                // same result as no match.
                cont.resume(null)
            }
        })

        // Cancelling the waiting coroutine also cancels the HTTP call.
        cont.invokeOnCancellation {
            call.cancelCall()
        }
    }

    /**
     * Returns the short name of the place that searchPlaces finds, or null when it finds none.
     */
    suspend fun findPlaceName(bounds: Bounds, coordinate: Coordinate? = null): String? =
        searchPlaces(bounds, coordinate)?.shortName

    /**
     * Returns a list of places matching the query.
     */
    suspend fun searchAddresses(query: String, limit: Int = 4): List<Place> =
        suspendCancellableCoroutine { cont ->
            if (query.isBlank()) {
                // A blank query returns an empty list without sending a request.
                cont.resume(listOf())
            } else {
                // Autocomplete lets partial text match, and the type list reaches down to single
                // addresses and postcodes.
                val call = createLanguageBuilder()
                    .autocomplete(true)
                    .geocodingTypes("country", "region", "neighborhood", "district", "locality", "place", "postcode", "address")
                    .limit(limit)
                    .query(query)
                    .build()

                call.enqueueCall(object : Callback<GeocodingResponse> {
                    override fun onResponse(call: Call<GeocodingResponse>, r: Response<GeocodingResponse>) {
                        val body = r.body()
                        // Features that createPlace rejects are dropped, so the list can be
                        // shorter than the limit, and a missing body gives an empty list.
                        val places = body?.features()?.mapNotNull { createPlace(it) }
                        cont.resume(places ?: listOf())
                    }

                    override fun onFailure(call: Call<GeocodingResponse>, t: Throwable) {
                        // Unlike in searchPlaces, a failure here is rethrown to the caller.
                        cont.resumeWithException(t)
                    }
                })

                cont.invokeOnCancellation {
                    call.cancelCall()
                }
            }
        }

    /**
     * Fallback place named after the country and covering the default map bounds.
     */
    fun defaultPlace() = Place(
        resources.getString(R.string.country_name),
        MapDefaults.defaultBounds
    )
}
