/*
 * Reads and writes MyListingClicksDTO as a JSON object with the single key total_clicks, mapped to
 * totalClicks through the Int adapter from Moshi. Any other keys are skipped, and the field is
 * required when reading.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil

class MyListingClicksDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MyListingClicksDTO>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("total_clicks")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "totalClicks")

    override fun fromJson(reader: JsonReader): MyListingClicksDTO {
        var totalClicks: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws unexpectedNull here, while a missing key reaches
                // missingProperty below; both fail rather than defaulting to zero.
                0 -> totalClicks = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("totalClicks", "total_clicks", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MyListingClicksDTO(
            totalClicks = totalClicks ?: throw JsonUtil.missingProperty("totalClicks", "total_clicks", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: MyListingClicksDTO?,
    ) {
        // Null input is refused, so callers must wrap this adapter with nullSafe to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total_clicks")
        intAdapter.toJson(writer, value_.totalClicks)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("MyListingClicksDTO").append(')')
        }
}
