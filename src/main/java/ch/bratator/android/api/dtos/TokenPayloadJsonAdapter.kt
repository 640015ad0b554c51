package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TokenPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<TokenPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("exp")
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "expirationTime")

    override fun toString(): String = "GeneratedJsonAdapter(TokenPayload)"

    override fun fromJson(reader: JsonReader): TokenPayload {
        var expirationTime: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> expirationTime = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TokenPayload(expirationTime = expirationTime)
    }

    override fun toJson(writer: JsonWriter, value: TokenPayload?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("exp")
        nullableLongAdapter.toJson(writer, value.expirationTime)
        writer.endObject()
    }
}
