/*
 * Reads an API error envelope, a JSON object whose "error" member holds "non_field_errors", "code"
 * and "detail", into an ErrorResponseDTO; writing one back to JSON is not supported. fromJson
 * walks the outer object, skips every other key, and passes the inner object to readErrorBody.
 * readErrorBody collects general messages in one list, per-field messages in a map, and the codes.
 * readStringsOrScalar turns either an array or a single scalar into a list of strings. Empty
 * collections are returned as null, and a body with no "error" key yields null.
 */
package ch.bratator.android.api.adapters

import ch.bratator.android.api.dtos.ErrorResponseDTO
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import api.client.readArray
import api.client.readObject

class ErrorResponseAdapter : JsonAdapter<ErrorResponseDTO>() {

    @FromJson
    @Suppress("unused")
    override fun fromJson(reader: JsonReader): ErrorResponseDTO? {
        // Stays null unless an "error" key is read; if that key appears twice, the last body wins.
        var errorResponse: ErrorResponseDTO? = null
        reader.readObject {
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "error" -> reader.readObject { errorResponse = readErrorBody(reader) }
                    else -> reader.skipValue()
                }
            }
        }
        return errorResponse
    }

    @ToJson
    @Suppress("unused")
    override fun toJson(writer: JsonWriter, dto: ErrorResponseDTO?) {
        // error() throws IllegalStateException, so any attempt to serialize an ErrorResponseDTO
        // through this adapter fails.
        error("Cannot write error response")
    }

    // The "error" body carries "non_field_errors", "detail" and "code" with varying types.
    // Normalize them into the shared shape used throughout the app.
    private fun readErrorBody(reader: JsonReader): ErrorResponseDTO {
        // Messages from "non_field_errors", from a scalar "detail" and from the "non_field_errors"
        // key inside a "detail" object all end up in this one list, in the order they are read.
        val nonFieldErrors = mutableListOf<String>()
        val fieldErrors = mutableMapOf<String, List<String>>()
        var code: List<String>? = null

        while (reader.hasNext()) {
            when (reader.nextName()) {
                "non_field_errors" -> nonFieldErrors += reader.readStringsOrScalar()

                // "code" may be a scalar, an array, absent or null.
                "code" -> code = reader.readStringsOrScalar()

                // "detail" is either a scalar or an object mapping field names
                // (or "non_field_errors") to messages.
                "detail" ->
                    if (reader.peek() == JsonReader.Token.BEGIN_OBJECT) {
                        reader.readObject {
                            while (reader.hasNext()) {
                                val key = reader.nextName()
                                val messages = reader.readStringsOrScalar()
                                // A null, object or empty-array value gives an empty list and is
                                // dropped, so the field map never holds an empty list.
                                if (messages.isEmpty()) continue

                                // If a field key repeats, its later messages replace the earlier
                                // ones.
                                when (key) {
                                    "non_field_errors" -> nonFieldErrors += messages

                                    // Any other key holds the errors of that field.
                                    else -> fieldErrors[key] = messages
                                }
                            }
                        }
                    } else {
                        // For example, "detail": "Not found." adds "Not found." to the non-field
                        // errors.
                        nonFieldErrors += reader.readStringsOrScalar()
                    }

                else -> reader.skipValue()
            }
        }

        // Example: {"detail":{"email":["taken"]},"code":"invalid"} gives nonFieldErrors null,
        // detail {email=[taken]} and codes [invalid].
        return ErrorResponseDTO(
            nonFieldErrors = nonFieldErrors.takeIf { it.isNotEmpty() }?.toList(),
            detail = fieldErrors.takeIf { it.isNotEmpty() }?.toMap(),
            codes = code?.takeIf { it.isNotEmpty() },
        )
    }

    private fun JsonReader.readStringsOrScalar(): List<String> {
        return buildList {
            // A scalar becomes a one-element list. Null, an object or any other token is skipped
            // and gives an empty list.
            when (peek()) {
                JsonReader.Token.BEGIN_ARRAY -> readArray {
                    while (hasNext()) {
                        add(nextString())
                    }
                }
                JsonReader.Token.STRING,
                JsonReader.Token.NUMBER,
                JsonReader.Token.BOOLEAN,
                -> add(nextString())
                else -> skipValue()
            }
        }
    }
}
