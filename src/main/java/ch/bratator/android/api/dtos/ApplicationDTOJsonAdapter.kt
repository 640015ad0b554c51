/*
 * Maps ApplicationDTO to and from an empty JSON object. Reading consumes an object of any content,
 * discarding every name and value, and returns a fresh instance; writing emits {} and throws on a
 * null value.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApplicationDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApplicationDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun toString(): String = "GeneratedJsonAdapter(${"ApplicationDTO"})"

    override fun fromJson(reader: JsonReader): ApplicationDTO {
        reader.beginObject()
        while (reader.hasNext()) {
            // With no options, selectName yields -1 for every name, so all entries are skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApplicationDTO()
    }

    override fun toJson(writer: JsonWriter, value: ApplicationDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }
}
