/*
 * Converts LocalDate to and from a JSON string in ISO year-month-day form, so a value written by
 * serialize reads back unchanged through deserialize.
 */
package app.core

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Gson adapter for serialising and deserialising LocalDate objects
 */
object LocalDateAdapter : JsonSerializer<LocalDate>, JsonDeserializer<LocalDate> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): LocalDate {
        // Text not in ISO yyyy-MM-dd form makes parse throw DateTimeParseException, which
        // propagates out of deserialize.
        return LocalDate.parse(json.asString)
    }

    override fun serialize(src: LocalDate, type: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonPrimitive(DateTimeFormatter.ISO_LOCAL_DATE.format(src))
    }
}
