package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ThreadDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ThreadDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("pk")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "pk")

    override fun toString(): String = "GeneratedJsonAdapter(ThreadDTO)"

    override fun fromJson(reader: JsonReader): ThreadDTO {
        var pk: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pk = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pk", "pk", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ThreadDTO(pk = pk ?: throw Util.missingProperty("pk", "pk", reader))
    }

    override fun toJson(writer: JsonWriter, value: ThreadDTO?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pk")
        intAdapter.toJson(writer, value.pk)
        writer.endObject()
    }
}
