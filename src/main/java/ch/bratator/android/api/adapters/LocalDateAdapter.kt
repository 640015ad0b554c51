/*
 * Converts between LocalDate and ISO-8601 dates in year-month-day form without a time or offset.
 * JSON null maps to null in both directions.
 */
package ch.bratator.android.api.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * This adapter is a custom parser for [LocalDate] types
 */
class LocalDateAdapter {
    @FromJson
    @Suppress("unused")
    fun fromJson(reader: JsonReader): LocalDate? {
        // Any token that is not a string goes to nextNull, which throws unless the token is null.
        return when (reader.peek()) {
            JsonReader.Token.STRING -> {
                LocalDate.from(DateTimeFormatter.ISO_LOCAL_DATE.parse(reader.nextString()))
            }
            else -> reader.nextNull()
        }
    }

    @ToJson
    @Suppress("unused")
    fun toJson(writer: JsonWriter, date: LocalDate?) {
        if (date != null) {
            // Writes the same year-month-day form that fromJson parses, so a written date reads
            // back unchanged.
            writer.value(DateTimeFormatter.ISO_LOCAL_DATE.format(date))
        } else {
            writer.nullValue()
        }
    }
}
