/*
 * Converts QuotaDTO to and from JSON. Reading consumes a JSON object, discards every member and
 * returns a fresh QuotaDTO, because the class carries no data. Writing always emits an empty
 * object.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class QuotaDTOJsonAdapter(moshi: Moshi) : JsonAdapter<QuotaDTO>() {
    /**
     * No names are registered, so selectName returns -1 for every key and each member takes the
     * skip branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()

    /**
     * The capacity of 30 equals the length of GeneratedJsonAdapter(QuotaDTO): 21 + 8 + 1
     * characters.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("QuotaDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): QuotaDTO {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return QuotaDTO()
    }

    override fun toJson(writer: JsonWriter, value_: QuotaDTO?) {
        // A null value throws; callers that need null written wrap this adapter with nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.endObject()
    }
}
