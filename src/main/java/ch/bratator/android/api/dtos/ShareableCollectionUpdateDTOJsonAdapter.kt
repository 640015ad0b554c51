/*
 * Converts ShareableCollectionUpdateDTO to and from a one-key JSON object holding is_shared, using
 * a Boolean adapter fetched from Moshi at construction. fromJson scans every key, keeps is_shared
 * and skips the rest, failing when that key is missing or null. toJson rejects a null DTO and
 * writes the single key.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil

class ShareableCollectionUpdateDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ShareableCollectionUpdateDTO>() {
    /**
     * Index 0 here is the only branch in fromJson besides -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("is_shared")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isShared")

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("ShareableCollectionUpdateDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): ShareableCollectionUpdateDTO {
        var isShared: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For {"is_shared": true, "pk": 3}, pk maps to -1 and is skipped, giving isShared =
            // true; if is_shared repeats, the last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    isShared = booleanAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("isShared", "is_shared", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {}, this throws missingProperty, while {"is_shared": null} fails earlier with
        // unexpectedNull.
        return ShareableCollectionUpdateDTO(
            isShared = isShared ?: throw JsonUtil.missingProperty("isShared", "is_shared", reader)
        )
    }

    override fun toJson(writer: JsonWriter, dto: ShareableCollectionUpdateDTO?): Unit {
        // Nullable values must go through nullSafe(), which handles null before this adapter is
        // reached.
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("is_shared")
        booleanAdapter.toJson(writer, dto.isShared)
        writer.endObject()
    }
}
