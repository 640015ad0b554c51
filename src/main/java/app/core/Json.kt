/*
 * Serializes and parses JSON through one shared Gson instance with custom adapters for Instant,
 * LocalDate, File and ListingAttribute, so every helper here applies the same conversions.
 */
package app.core

import ch.bratator.android.model.ListingAttribute
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import java.io.File
import java.lang.reflect.Type
import java.time.Instant
import java.time.LocalDate

private val gson = GsonBuilder()
    .registerTypeAdapter(Instant::class.java, InstantAdapter)
    .registerTypeAdapter(LocalDate::class.java, LocalDateAdapter)
    .registerTypeAdapter(File::class.java, FileTypeAdapter)
    .registerTypeAdapter(ListingAttribute::class.java, ListingAttributeDeserializer)
    .create()

internal fun <T> String.parseJson(type: Type): T {
    return gson.fromJson(this, type)
}

/**
 * The cast throws ClassCastException when o does not serialize to a JSON object, for example null,
 * a string or a list.
 */
internal fun toJsonObject(o: Any?): JsonObject {
    return gson.toJsonTree(o) as JsonObject
}

internal fun <T> toJsonString(o: T, clazz: Class<T>): String {
    return gson.toJson(o, clazz)
}

internal fun <T> JsonObject.parseJsonObject(type: Type): T {
    return gson.fromJson(this, type)
}
