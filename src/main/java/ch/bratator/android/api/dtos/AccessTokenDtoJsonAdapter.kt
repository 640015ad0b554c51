/*
 * Converts AccessTokenDto to and from a JSON object with one required string field,
 * "access_token". Reading walks the object's names, keeps the matching value and skips every other
 * name and value, then builds the DTO; writing emits exactly that one field.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("NAME_SHADOWING")
class AccessTokenDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AccessTokenDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("access_token")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "accessToken")

    override fun toString(): String = "GeneratedJsonAdapter(${"AccessTokenDto"})"

    override fun fromJson(reader: JsonReader): AccessTokenDto {
        var accessToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "access_token" and -1 for any name not in options; an
            // explicit JSON null raises an error rather than being stored.
            when (reader.selectName(options)) {
                0 -> accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessToken",
                        "access_token", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key leaves accessToken null, which throws instead of building the DTO.
        return AccessTokenDto(
            accessToken = accessToken ?: throw Util.missingProperty("accessToken", "access_token", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AccessTokenDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value.accessToken)
        writer.endObject()
    }
}
