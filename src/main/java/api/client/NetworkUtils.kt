package api.client

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException

// Unsafe: may throw
internal fun JsonReader.readObject(block: (JsonReader) -> Unit) {
    // The block must consume every member of the object, or endObject throws.
    beginObject()
    block(this)
    endObject()
}

// Unsafe: may throw
internal fun JsonReader.readArray(block: (JsonReader) -> Unit) {
    // The block must consume every element, or endArray throws.
    beginArray()
    block(this)
    endArray()
}

// Unsafe: may throw
internal fun JsonWriter.writeObject(block: (JsonWriter) -> Unit) {
    beginObject()
    block(this)
    endObject()
}

// Unsafe: may throw
internal fun JsonWriter.writeArray(block: (JsonWriter) -> Unit) {
    beginArray()
    block(this)
    endArray()
}

// Unsafe: may throw
internal fun JsonWriter.writeStringIfPresent(name: String, value: String?) {
    // A null value writes neither the name nor the value, so the key is absent from the output
    // rather than set to JSON null.
    value ?: return
    name(name).value(value)
}

// Unsafe: may throw
internal fun JsonWriter.writeNumberIfPresent(name: String, number: Number?) {
    number ?: return
    name(name).value(number)
}

// Unsafe: may throw
internal fun JsonWriter.writeBooleanIfPresent(name: String, value: Boolean?) {
    value ?: return
    name(name).value(value)
}

// Blank and data: strings give null; paths without http(s) scheme are resolved against the base URL.
internal fun String.resolveUri(): URI? {
    try {
        // Inline data: URIs cannot be fetched from the server, so they map to null like blank
        // strings.
        if (isNullOrBlank() || startsWith("data:", ignoreCase = true)) {
            return null
        }
        if (startsWith("http://", ignoreCase = true) || startsWith("https://", ignoreCase = true)) {
            return URI(this)
        }
        // One leading slash is removed before joining so the result has a single separator;
        // "/img/a.png" becomes baseUrl + "/img/a.png".
        return URI("${ApiServices.baseURL}/${removePrefix("/")}")
    }
    catch (e: MalformedURLException) {
        // Parse failures give null instead of propagating to the caller.
        return null
    }
    catch (e: URISyntaxException) {
        return null
    }
}

/**
 * Blank strings such as " " are kept; only the zero-length string becomes null.
 */
internal fun String.emptyToNull(): String? = if (isEmpty()) null else this

internal fun MutableMap<String, String>.putIfNotNull(key: String, value: Any?) {
    value ?: return
    // Non-null values are stored in their toString() form; a null value leaves any existing entry
    // for key untouched.
    put(key, "$value")
}

// Unsafe: may throw. Reads the next value as T, or consumes a JSON null and gives null.
internal inline fun <reified T> JsonReader.nextOrNull(): T? {
    if (peek() == JsonReader.Token.NULL) return nextNull()
    return when (T::class) {
        Int::class -> nextInt()
        Long::class -> nextLong()
        Double::class -> nextDouble()
        Boolean::class -> nextBoolean()
        else -> nextString()
    } as T
}
