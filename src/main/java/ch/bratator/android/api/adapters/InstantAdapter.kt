/*
 * Converts between Instant and ISO-8601 date-time strings that carry an offset. JSON null maps to
 * null in both directions.
 */
package ch.bratator.android.api.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * This adapter is a custom parser for [Instant] types
 */
class InstantAdapter {
    @FromJson
    @Suppress("unused")
    fun fromJson(reader: JsonReader): Instant? {
        // Any token that is not a string goes to nextNull, which accepts only null and throws for
        // any other token.
        return when (reader.peek()) {
            JsonReader.Token.STRING -> {
                // The offset in the text is applied during parsing, so the same moment written
                // with different offsets parses to equal Instants.
                Instant.from(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(reader.nextString()))
            }
            else -> reader.nextNull()
        }
    }

    @ToJson
    @Suppress("unused")
    fun toJson(writer: JsonWriter, instant: Instant?) {
        if (instant != null) {
            // Output always uses the UTC offset, which this formatter writes as "Z", so the offset
            // of the parsed text is not kept.
            writer.value(
                DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(
                    ZonedDateTime.ofInstant(instant, ZoneId.of("UTC")),
                ),
            )
        } else {
            writer.nullValue()
        }
    }
}
