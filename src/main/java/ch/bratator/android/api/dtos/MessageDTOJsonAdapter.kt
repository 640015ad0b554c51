/*
 * Maps MessageDTO to and from JSON. Reading accepts any object and discards every key, because the
 * options list is empty, and writing always emits an empty object.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MessageDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MessageDTO>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of()

    override fun fromJson(reader: JsonReader): MessageDTO {
        reader.beginObject()
        while (reader.hasNext()) {
            // With no names in options, selectName returns -1 for every key, so each key is
            // skipped with its value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MessageDTO()
    }

    override fun toJson(
        writer: JsonWriter,
        value_: MessageDTO?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }

    override fun toString(): String =
        buildString(32) {
            append("GeneratedJsonAdapter(").append("MessageDTO").append(')')
        }
}
