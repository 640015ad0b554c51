/*
 * Builds a Moshi adapter for SubscriptionDTO with the Instant and LocalDate adapters. The first
 * test reads a full server payload, checks a sample of fields of each kind, and then checks that
 * writing the object and reading it back gives an equal object. The second test removes a required
 * field and expects Moshi to reject the JSON.
 */
package ch.bratator.android.api.dtos

import ch.bratator.android.api.adapters.InstantAdapter
import ch.bratator.android.api.adapters.LocalDateAdapter
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.Instant
import java.time.LocalDate

/** The subscription (search alert) JSON as the server sends it, read and written by the checked-in Moshi adapters. */
class SubscriptionDTOJsonTest {
    /**
     * Without these two adapters, Moshi could read neither the offset timestamp in "created" nor
     * the date-only moving dates.
     */
    private val adapter = Moshi.Builder().add(InstantAdapter()).add(LocalDateAdapter()).build()
        .adapter(SubscriptionDTO::class.java)

    private val json = """{"pk":7,"created":"2024-03-04T10:15:30+01:00","name":"Zurich","active":true,
        "offer_types":["RENT"],"object_categories":["APARTMENT","HOUSE"],"lat":47.37,"lng":8.54,"radius":2.5,
        "north":47.4,"east":8.6,"south":47.3,"west":8.5,"min_rooms":2.5,"max_rooms":null,"min_space":null,
        "max_space":120,"min_floor":null,"max_floor":null,"min_year_built":null,"max_year_built":null,
        "min_price":null,"max_price":2500,"is_furnished":false,"is_temporary":null,
        "moving_date_from":"2024-05-01","moving_date_to":null}"""

    @Test
    fun readsServerJsonAndWritesItBack() {
        val dto = adapter.fromJson(json)!!
        assertEquals(7, dto.pk)
        // The offset is normalised to UTC: 10:15:30 at +01:00 is 09:15:30Z. The adapter must
        // therefore keep the instant, not the local clock time.
        assertEquals(Instant.parse("2024-03-04T09:15:30Z"), dto.created)
        assertEquals(listOf("APARTMENT", "HOUSE"), dto.objectCategories)
        // A delta of 0.0 demands the exact value; 2.5 is exact in binary.
        assertEquals(2.5, dto.minRooms!!, 0.0)
        assertEquals(2500, dto.maxPrice)
        assertEquals(LocalDate.of(2024, 5, 1), dto.movingDateFrom)
        assertNull(dto.movingDateTo)
        // The round trip compares through the DTO's equals, so every field, nulls included, must
        // survive toJson and fromJson.
        assertEquals(dto, adapter.fromJson(adapter.toJson(dto)))
    }

    @Test(expected = com.squareup.moshi.JsonDataException::class)
    fun missingRequiredFieldIsRejected() {
        // Removing the pair together with its trailing comma keeps the JSON well formed. The
        // exception must therefore come from the missing field, not from a syntax error.
        adapter.fromJson(json.replace("\"name\":\"Zurich\",", ""))
    }
}
