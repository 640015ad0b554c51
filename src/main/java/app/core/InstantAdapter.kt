/*
 * Converts Instant values to and from plain JSON numbers that count milliseconds since the Unix
 * epoch. A write then read drops any sub-millisecond part.
 */
package app.core

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.time.Instant

/**
 * Adapter for serialising and deserialising [Instant] objects to and from JSON
 */
internal object InstantAdapter : JsonSerializer<Instant>, JsonDeserializer<Instant> {

    /**
     * Reads the element as a long. For example, 1500 becomes 1970-01-01T00:00:01.500Z. An element
     * that isn't a number makes asLong throw, so the caller's parse fails.
     */
    override fun deserialize(
        json: JsonElement,
        type: Type?,
        context: JsonDeserializationContext?
    ): Instant = Instant.ofEpochMilli(json.asLong)

    /**
     * toEpochMilli cuts off nanoseconds below one millisecond.
     */
    override fun serialize(
        src: Instant,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement = JsonPrimitive(src.toEpochMilli())

}
