/*
 * Converts between RotateImageDTO and a JSON object whose single "degrees" field is an integer,
 * using Moshi's Int adapter. Reading matches names against the options table and skips unknown
 * ones, and writing emits only that field.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RotateImageDTOJsonAdapter(moshi: Moshi) : JsonAdapter<RotateImageDTO>() {

    /**
     * selectName returns 0 for "degrees" and -1 for any other name, and the when below dispatches
     * on that result.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("degrees")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "degrees")

    public override fun fromJson(reader: JsonReader): RotateImageDTO {
        var _reader = reader
        var degrees: Int? = null
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                0 -> {
                    // A JSON null fails here, while a missing name leaves degrees null and fails
                    // after the loop; a repeated name keeps the last value.
                    degrees = intAdapter.fromJson(_reader)
                            ?: throw Util.unexpectedNull("degrees", "degrees", _reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        return RotateImageDTO(
            degrees = degrees ?: throw Util.missingProperty("degrees", "degrees", _reader)
        )
    }

    public override fun toJson(writer: JsonWriter, dto: RotateImageDTO?) {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("degrees")
        intAdapter.toJson(writer, dto.degrees)
        writer.endObject()
    }

    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("RotateImageDTO").append(')')
    }
}
